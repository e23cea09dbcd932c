package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.bean.CardQuestionBean;
import com.example.eastsound.bean.CardVOBean;
import com.example.eastsound.util.voiceclick.VoiceManager;

import java.util.List;

/**
 * One scene question: the card picture and the question; the adult marks the child's spoken answer
 * right or wrong, which is reported to the host activity, and the host moves on. The Lan and the
 * logic-story fragments reuse it with their own layout and host.
 */
public class SceneAnswerQuestionFragment extends Fragment implements View.OnClickListener {
    protected int position;
    private int total;
    private CardQuestionBean question;
    private List<CardVOBean> answers;
    /** True while the host's exit dialog is open. */
    private boolean paused;
    private TextView tv_state;

    public void setData(int position, int total, CardQuestionBean question, List<CardVOBean> answers) {
        this.position = position;
        this.total = total;
        this.question = question;
        this.answers = answers;
    }

    protected int layoutId() {
        return R.layout.fragment_scene_answer_question;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        tv_state = view.findViewById(R.id.tv_state);
        view.findViewById(R.id.tv_answer_right).setOnClickListener(this);
        view.findViewById(R.id.tv_answer_wrong).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_num)).setText((position + 1) + "/" + total);
        if (question != null) {
            ((TextView) view.findViewById(R.id.tv_question)).setText(question.getQuestion_name());
            Glide.with(view.getContext()).load(question.getCard_img()).into((ImageView) view.findViewById(R.id.im_card));
        }
        showState();
        return view;
    }

    /** Shows whether this question already has an answer (only the first one counts). */
    private void showState() {
        if (tv_state == null || question == null || answers == null) {
            return;
        }
        tv_state.setText("");
        for (CardVOBean bean : answers) {
            if (question.getId() != null && question.getId().equals(bean.getQuestion_id())) {
                tv_state.setText(bean.getIs_correct() == 0 ? "已作答：答对了" : "已作答：答错了");
            }
        }
    }

    /** The page became the current one. */
    public void clickNext() {
        paused = false;
        showState();
    }

    public void stopPlay() {
        VoiceManager.instance().stop();
    }

    public void clickStop() {
        paused = true;
        VoiceManager.instance().stop();
    }

    public void clickResume() {
        paused = false;
    }

    @Override
    public void onClick(View v) {
        if (paused || getActivity() == null) {
            return;
        }
        report(v.getId() == R.id.tv_answer_right);
        showState();
    }

    /** Hands the answer to the host activity, which records it and turns the page. */
    protected void report(boolean right) {
        SceneAnswerQuestionActivity host = (SceneAnswerQuestionActivity) getActivity();
        if (right) {
            host.answerSuccess(position);
        } else {
            host.answerFail(position);
        }
        host.setNextOK(position);
    }
}
