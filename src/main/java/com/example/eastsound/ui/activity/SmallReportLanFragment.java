package com.example.eastsound.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.bean.BugReportProblemBean;
import com.example.eastsound.bean.CardVOBean;

import java.util.List;

/**
 * One question of the small report: the scene picture, a statement about it and the buttons
 * 对 / 错. The answer is right when the choice matches the problem's answer ("1" true); it goes to
 * the host's answerSuccess / answerFail, then setNextOK moves on. The tip
 * (playTipVoice) makes the question pulse until it is stopped.
 */
public class SmallReportLanFragment extends Fragment implements View.OnClickListener {
    protected int index;
    private int total;
    private BugReportProblemBean.ProblemBean problem;
    private Boolean chosen;
    private TextView tvQuestion, tvRight, tvWrong;
    private ObjectAnimator tipAnim;
    private boolean tipWanted;

    /** The answers list is the host's own: the host keeps the first answer of each question. */
    public void setData(int index, int total, BugReportProblemBean.ProblemBean problem, List<CardVOBean> answers) {
        this.index = index;
        this.total = total;
        this.problem = problem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_report_lan, container, false);
        ImageView imScene = view.findViewById(R.id.im_scene);
        TextView tvIndex = view.findViewById(R.id.tv_index);
        tvQuestion = view.findViewById(R.id.tv_question);
        tvRight = view.findViewById(R.id.tv_right_answer);
        tvWrong = view.findViewById(R.id.tv_wrong_answer);
        tvRight.setOnClickListener(this);
        tvWrong.setOnClickListener(this);
        if (problem != null) {
            Glide.with(inflater.getContext()).load(problem.getSceneImg()).asBitmap().into(imScene);
            tvIndex.setText(getString(R.string.txt_detective_index, index + 1, total));
            tvQuestion.setText(problem.getReport_problem());
        }
        showAnswer();
        if (tipWanted) {
            startTip();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        stopTip();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (problem == null) return;
        stopPlay();
        boolean saidTrue = v.getId() == R.id.tv_right_answer;
        if (chosen == null) chosen = saidTrue;
        showAnswer();
        answer(saidTrue == "1".equals(problem.getAnswer()));
    }

    /** Reports the answer to the host and asks it for the next question. */
    protected void answer(boolean right) {
        SmallReportLanActivity host = (SmallReportLanActivity) getActivity();
        if (host == null) return;
        if (right) {
            host.answerSuccess(index);
        } else {
            host.answerFail(index);
        }
        host.setNextOK(index);
    }

    /** Marks the first choice made on this question (only the first answer counts). */
    private void showAnswer() {
        if (tvRight == null || chosen == null) return;
        tvRight.setBackgroundResource(chosen ? R.drawable.button_yellow_radius : R.drawable.button_gray_radius);
        tvWrong.setBackgroundResource(chosen ? R.drawable.button_gray_radius : R.drawable.button_yellow_radius);
    }

    public void playTipVoice() {
        tipWanted = true;
        startTip();
    }

    public void stopPlay() {
        tipWanted = false;
        stopTip();
    }

    /** Pauses the tip while the host shows its exit dialog. */
    public void clickStop() {
        if (tipAnim != null) tipAnim.pause();
    }

    public void clickResume() {
        if (tipAnim != null) tipAnim.resume();
    }

    /** Called when this page becomes the current one. */
    public void clickNext() {
        playTipVoice();
    }

    private void startTip() {
        if (tvQuestion == null) return;
        stopTip();
        tipAnim = ObjectAnimator.ofFloat(tvQuestion, "alpha", 1f, 0.3f, 1f);
        tipAnim.setDuration(800);
        tipAnim.setRepeatCount(2);
        tipAnim.setRepeatMode(ValueAnimator.RESTART);
        tipAnim.start();
    }

    private void stopTip() {
        if (tipAnim != null) {
            tipAnim.cancel();
            tipAnim = null;
        }
        if (tvQuestion != null) tvQuestion.setAlpha(1f);
    }
}
