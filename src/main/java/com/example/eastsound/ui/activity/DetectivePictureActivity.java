/*
 * Base class for the picture levels. onCreate reads the extras, parses the stored user and calls
 * getPoints. getPoints requests the scene's problems for this level and wraps each one in a
 * PointSimple that carries the problem as its tag. The subclass draws the points through
 * showPoints and calls found for each hit. The finish button or a full set of finds leads to
 * submit, which posts one CardVOBean per point as a JSON body. onSubmitted then shows a toast and
 * closes the screen.
 */
package com.example.eastsound.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.BugReportProblemBean;
import com.example.eastsound.bean.CardVOBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.PointSimple;
import com.example.eastsound.bean.SceneAnswerRequestBean;
import com.example.eastsound.bean.SubmitLogicalBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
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
 * A detective level played on the case picture (landscape): 找错误 and 新发现. Extras: sceneId,
 * train_name, train_model ("0" play, "3" homework), work_task_id. Loads the level's points
 * (getListBugReportProblem with the level), lets the subclass show them, and submits what was
 * found with submitInvestigation (found = right), as the question levels do; the server gives the
 * stars. Everything found submits at once; the finish button submits early after a confirmation.
 */
public abstract class DetectivePictureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values from the intent extras; train_model "3" changes the button labels and adds
     * work_task_id to the request.
     */
    protected String sceneId, train_name, train_model, work_task_id;
    /**
     * One point per problem of the loaded level, in server order; submit reports them in this same
     * order.
     */
    protected final List<PointSimple> points = new ArrayList<>();
    /**
     * Problem ids found so far, each at most once; the size of this list is the score that is
     * sent.
     */
    protected final List<String> found = new ArrayList<>();
    protected TextView tvTip;
    /**
     * Set when a submission starts and cleared only on error, so a successful submission cannot be
     * sent a second time.
     */
    private boolean submitting = false;
    /**
     * Stays null when no "user" is stored, and submit then does nothing.
     */
    private LoginUserBean dataBean;

    protected abstract int layoutId();

    /** "1" 找错误, "3" 新发现. */
    protected abstract String level();

    protected abstract String levelName();

    /** Shows the picture with the points (in the list), width x height pixels. */
    protected abstract void showPoints(String sceneImg, int width, int height);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(layoutId());
        // Missing extras are read from an empty Bundle, so each field becomes null, except
        // train_model.
        Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        sceneId = b.getString("sceneId");
        train_name = b.getString("train_name");
        // An empty or missing train_model becomes "0".
        train_model = TextUtils.isEmpty(b.getString("train_model")) ? "0" : b.getString("train_model");
        work_task_id = b.getString("work_task_id");
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            dataBean = new Gson().fromJson(user, LoginUserBean.class);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(train_name + levelName());
        ((TextView) findViewById(R.id.tv_finish_train_lan)).setText("3".equals(train_model) ? "提交" : "完成");
        tvTip = findViewById(R.id.tv_tip);
        findViewById(R.id.im_exit_game_lan).setOnClickListener(this);
        findViewById(R.id.rl_logical_train_finish_lan).setOnClickListener(this);
        getPoints();
    }

    private void getPoints() {
        Map<String, String> params = new HashMap<>();
        params.put("sceneId", sceneId);
        params.put("level", level());
        ApiEngine.getInstance().getListBugReportProblem(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BugReportProblemBean>(this, true) {
            @Override
            public void onSuccess(BugReportProblemBean bean) {
                // A missing response or problem list leaves the points as they were and shows
                // nothing.
                if (bean == null || bean.getProblemList() == null) return;
                // Clearing first makes a reload replace the points instead of appending to them.
                points.clear();
                for (BugReportProblemBean.ProblemBean problem : bean.getProblemList()) {
                    // Each problem's width and height scales place its point; the problem is kept
                    // as the tag so that problemOf can return it later.
                    points.add(new PointSimple(problem.getWidthScale(), problem.getHeightScale(), problem));
                }
                // The picture is 3/5 of the screen width at a 16:9 ratio. For example, a
                // 1920-pixel screen gives 1152 x 648.
                int width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
                showPoints(bean.getScene_img(), width, width * 9 / 16);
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

    protected BugReportProblemBean.ProblemBean problemOf(PointSimple point) {
        // The cast relies on getPoints having tagged every point with its ProblemBean.
        return (BugReportProblemBean.ProblemBean) point.getTag();
    }

    /** Counts a point as found (once); with all found the level is submitted. */
    protected void found(PointSimple point) {
        String id = problemOf(point).getId();
        // A repeated hit on the same problem is not counted twice.
        if (!found.contains(id)) found.add(id);
        // Submits once the count of distinct ids reaches the number of points. For example, the
        // fifth distinct hit out of 5 points submits.
        if (found.size() == points.size()) submit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_exit_game_lan) {
            exitTrain();
        } else if (v.getId() == R.id.rl_logical_train_finish_lan) {
            finishTrain();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same exit dialog and does not close the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitTrain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitTrain() {
        DialogUtils.showLogicalExitDialog(this, new DialogUtils.ActionDialogCallback() {
            // Confirm keeps the game running; only cancel closes the activity.
            @Override
            public void onConfirmClick() {
            }

            @Override
            public void onCancelClick() {
                finish();
            }
        });
    }

    private void finishTrain() {
        // Nothing can be submitted before the points have loaded.
        if (points.isEmpty()) return;
        // Finishing early asks for confirmation, with the label 提交 for homework; when every point
        // is found, it submits without asking.
        if (found.size() < points.size()) {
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

    /** One entry per point in order: is_correct 0 found, 1 not found. */
    protected void submit() {
        // Stops a second submission and a submission with no user.
        if (submitting || dataBean == null) return;
        submitting = true;
        List<CardVOBean> list = new ArrayList<>();
        for (PointSimple point : points) {
            CardVOBean bean = new CardVOBean();
            bean.setQuestion_id(problemOf(point).getId());
            bean.setQuestion_name(problemOf(point).getReport_problem());
            bean.setIs_correct(found.contains(problemOf(point).getId()) ? 0 : 1);
            list.add(bean);
        }
        SceneAnswerRequestBean request = new SceneAnswerRequestBean();
        request.setUser_id(dataBean.getUser_id());
        // The score is the number of points found, as a string; 3 found out of 5 sends "3".
        request.setTotal_score(found.size() + "");
        request.setTrain_name(train_name + levelName());
        request.setCardVO(list);
        request.setTrain_model(train_model);
        request.setLogiCalId(sceneId);
        // work_task_id is added only for homework.
        if ("3".equals(train_model)) request.setWork_task_id(work_task_id);
        // The request goes out as a raw JSON body, not as form fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(request));
        ApiEngine.getInstance().submitInvestigation(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<SubmitLogicalBean>(this, true) {
            @Override
            public void onSuccess(SubmitLogicalBean bean) {
                // A null response still reaches onSubmitted, with a null report id.
                onSubmitted(bean == null ? null : bean.getReport_train_id());
            }

            @Override
            public void onError(String msg, String code) {
                // Clearing the flag allows another submission after a failure.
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
    protected void onSubmitted(String reportId) {
        // Homework shows a success message; play mode shows found and total, for example 3 and 5.
        String text = "3".equals(train_model) ? getString(R.string.txt_work_submit_success)
                : getString(R.string.txt_find_error_result, found.size(), points.size());
        ToastNewUtils.getInstance(this).showGreenPicLanToast(text, R.mipmap.icon_good);
        finish();
    }
}
