/*
 * Runs one investigation level: it loads the case's questions and shows one fragment per question
 * in a pager that moves only under code control. Each fragment receives the shared answers list
 * and calls back answerSuccess or answerFail, then setNextOK; these record the first answer to
 * each question and move the pager. Finishing, from the finish button or the next arrow on the
 * last page, checks for unanswered questions. submit then builds a full answer sheet, and a
 * successful submit shows a toast and closes the screen.
 */
package com.example.eastsound.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.eastsound.R;
import com.example.eastsound.adapter.InvestigationQuestionPagerLanAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.BugReportProblemBean;
import com.example.eastsound.bean.CardVOBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.SceneAnswerRequestBean;
import com.example.eastsound.bean.SubmitLogicalBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.widget.card.NoScrollViewPager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Detective level "来侦查" (landscape). Extras: sceneId, train_name, train_model ("0" play, "3"
 * homework), work_task_id. Loads the case's questions about its picture (getListBugReportProblem,
 * level "0"), one InvestigationLanFragment per question, and submits the answers with
 * submitInvestigation under the name train_name + "-来侦查"; the server gives the stars.
 */
public class InvestigationLanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the extras once in onCreate and reused by submit.
     */
    private String sceneId, train_name, train_model, work_task_id;
    private NoScrollViewPager vpCard;
    private View imNext, rlFinish;
    /**
     * fragments and problems run in parallel: index i of one belongs to index i of the other.
     */
    private final List<InvestigationLanFragment> fragments = new ArrayList<>();
    private final List<BugReportProblemBean.ProblemBean> problems = new ArrayList<>();
    /**
     * Shared by reference with every fragment through setData and filled only by addAnswer, with
     * at most one entry per question id.
     */
    private final List<CardVOBean> answers = new ArrayList<>();
    /**
     * Index of the page on screen. The page listener keeps it in step, and the buttons, the back
     * key and exitTrain read it.
     */
    private int current = 0;
    /**
     * Set while a submit request is in flight so a second tap cannot send it again; reset on both
     * success and error.
     */
    private boolean submitting = false;
    /**
     * Null when no user JSON is stored, which makes submit do nothing.
     */
    private LoginUserBean dataBean;

    private String levelName() {
        return "-来侦查";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_investigation_lan);
        Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        sceneId = b.getString("sceneId");
        train_name = b.getString("train_name");
        // An empty or missing mode falls back to "0"; only "3" changes the button labels, the
        // toast and the request.
        train_model = TextUtils.isEmpty(b.getString("train_model")) ? "0" : b.getString("train_model");
        work_task_id = b.getString("work_task_id");
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            dataBean = new Gson().fromJson(user, LoginUserBean.class);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(train_name + levelName());
        ((TextView) findViewById(R.id.tv_finish_train_lan)).setText("3".equals(train_model) ? "提交" : "完成");
        findViewById(R.id.im_exit_game_lan).setOnClickListener(this);
        findViewById(R.id.im_back_lan).setOnClickListener(this);
        imNext = findViewById(R.id.im_logical_train_next_lan);
        imNext.setOnClickListener(this);
        rlFinish = findViewById(R.id.rl_logical_train_finish_lan);
        rlFinish.setOnClickListener(this);
        vpCard = findViewById(R.id.vp_card_lan);
        // Swiping is off, so pages change only through setCurrentItem from the buttons, the back
        // key or setNextOK.
        vpCard.setScroll(false);
        vpCard.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                // The navigation is updated before the new fragment is notified, so the arrow and
                // finish button already match the new page.
                updateNav();
                fragments.get(position).clickNext();
            }
        });
        getQuestions();
    }

    private void getQuestions() {
        Map<String, String> params = new HashMap<>();
        params.put("sceneId", sceneId);
        params.put("level", "0");
        ApiEngine.getInstance().getListBugReportProblem(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BugReportProblemBean>(this, true) {
            @Override
            public void onSuccess(BugReportProblemBean bean) {
                // A null body or list leaves the current questions and pages untouched.
                if (bean == null || bean.getProblemList() == null) return;
                problems.clear();
                problems.addAll(bean.getProblemList());
                fragments.clear();
                for (int i = 0; i < problems.size(); i++) {
                    // Copies the body's scene_img onto each question so each fragment has the case
                    // picture.
                    problems.get(i).setSceneImg(bean.getScene_img());
                    InvestigationLanFragment fragment = new InvestigationLanFragment();
                    fragment.setData(i, problems.size(), problems.get(i), answers);
                    fragments.add(fragment);
                }
                vpCard.setAdapter(new InvestigationQuestionPagerLanAdapter(getSupportFragmentManager(), fragments));
                updateNav();
                // ViewPager does not call onPageSelected for the first page set by setAdapter, so
                // the first question's tip is started here.
                if (!fragments.isEmpty()) fragments.get(0).playTipVoice();
            }

            @Override
            public void onError(String msg, String code) {
                if ("-105".equals(code)) {
                    NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /** The finish button replaces the next arrow on the last question. */
    private void updateNav() {
        // With three questions, current 2 counts as last. With none the bound is -1, so the finish
        // button shows and finishClick returns at once.
        boolean last = current >= problems.size() - 1;
        rlFinish.setVisibility(last ? View.VISIBLE : View.GONE);
        imNext.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    public void answerSuccess(int position) {
        addAnswer(position, 0);
    }

    public void answerFail(int position) {
        addAnswer(position, 1);
    }

    /** Moves on to the next question; on the last one the finish button submits. */
    public void setNextOK(int position) {
        // On the last index nothing moves; for example, position 2 of 3 stays, and the user
        // submits with the finish button.
        if (position < problems.size() - 1) {
            vpCard.setCurrentItem(position + 1);
        }
    }

    /** Only the first answer of a question counts (is_correct 0 right, 1 wrong). */
    private void addAnswer(int position, int isCorrect) {
        BugReportProblemBean.ProblemBean problem = problems.get(position);
        // A later answer to a question already recorded is dropped, so a wrong first try stays
        // wrong.
        for (CardVOBean bean : answers) {
            if (bean.getQuestion_id() != null && bean.getQuestion_id().equals(problem.getId())) return;
        }
        CardVOBean bean = new CardVOBean();
        bean.setQuestion_id(problem.getId());
        bean.setQuestion_name(problem.getReport_problem());
        bean.setIs_correct(isCorrect);
        answers.add(bean);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_exit_game_lan) {
            exitTrain();
        } else if (id == R.id.im_back_lan) {
            backClick();
        } else if (id == R.id.im_logical_train_next_lan) {
            // On the last page the next arrow acts as finish.
            if (current >= problems.size() - 1) finishClick();
            else vpCard.setCurrentItem(current + 1);
        } else if (id == R.id.rl_logical_train_finish_lan) {
            finishClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it steps to the previous question and asks to leave only on the first
        // one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backClick() {
        if (current == 0) {
            exitTrain();
        } else {
            vpCard.setCurrentItem(current - 1);
        }
    }

    private void exitTrain() {
        // clickStop is called on the current fragment before the dialog opens. Confirm calls
        // clickResume and stays; cancel closes the level without submitting.
        if (!fragments.isEmpty()) fragments.get(current).clickStop();
        DialogUtils.showLogicalExitDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                if (!fragments.isEmpty()) fragments.get(current).clickResume();
            }

            @Override
            public void onCancelClick() {
                finish();
            }
        });
    }

    /** With questions left unanswered the user confirms first. */
    private void finishClick() {
        if (problems.isEmpty()) return;
        // For example, five questions with three answered ask first; the dialog's button reads 提交
        // in homework mode and 完成训练 otherwise.
        if (answers.size() < problems.size()) {
            DialogUtils.showLogicalNextDialog(this, "3".equals(train_model) ? "提交" : "完成训练", new DialogUtils.ActionDialogCallback() {
                @Override
                public void onConfirmClick() {
                    submit();
                }

                @Override
                public void onCancelClick() {
                }
            });
        } else {
            submit();
        }
    }

    /** One entry per question in order, unanswered ones wrong; the score is the right ones. */
    private void submit() {
        if (submitting || dataBean == null) return;
        submitting = true;
        List<CardVOBean> list = new ArrayList<>();
        int score = 0;
        // Walks problems rather than answers, so the list keeps question order and has one entry
        // per question. For example, questions A, B, C with B answered right and A wrong give A 1,
        // B 0, C 1 (added here), for a score of 1.
        for (BugReportProblemBean.ProblemBean problem : problems) {
            CardVOBean found = null;
            for (CardVOBean bean : answers) {
                if (problem.getId() != null && problem.getId().equals(bean.getQuestion_id())) {
                    found = bean;
                    break;
                }
            }
            if (found == null) {
                found = new CardVOBean();
                found.setQuestion_id(problem.getId());
                found.setQuestion_name(problem.getReport_problem());
                found.setIs_correct(1);
            }
            list.add(found);
            if (found.getIs_correct() == 0) score++;
        }
        SceneAnswerRequestBean request = new SceneAnswerRequestBean();
        request.setUser_id(dataBean.getUser_id());
        // Sent as a string holding the count of right answers.
        request.setTotal_score(score + "");
        request.setTrain_name(train_name + levelName());
        request.setCardVO(list);
        request.setTrain_model(train_model);
        request.setLogiCalId(sceneId);
        // Only homework requests carry work_task_id.
        if ("3".equals(train_model)) request.setWork_task_id(work_task_id);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        final int finalScore = score;
        ApiEngine.getInstance().submitInvestigation(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<SubmitLogicalBean>(this, true) {
            @Override
            public void onSuccess(SubmitLogicalBean bean) {
                submitting = false;
                onSubmitted(bean == null ? null : bean.getReport_train_id(), finalScore);
            }

            @Override
            public void onError(String msg, String code) {
                // Cleared on failure too, so after an error the finish button can send again.
                submitting = false;
                if ("-105".equals(code)) {
                    NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /** Shows the result and goes back to the level screen, which reloads the stars. */
    private void onSubmitted(String reportId, int score) {
        String text = "3".equals(train_model) ? getString(R.string.txt_work_submit_success)
                : getString(R.string.txt_detective_result, score, problems.size());
        ToastNewUtils.getInstance(this).showGreenPicLanToast(text, R.mipmap.icon_good);
        // Closing returns to the screen that started the level.
        finish();
    }
}
