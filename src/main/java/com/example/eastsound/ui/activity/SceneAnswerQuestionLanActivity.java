/*
 * Runs a landscape quiz for one training scene: it loads the scene's question cards from the
 * server, shows one fragment per card in a pager that cannot be swiped, records each answer and
 * submits the results. onCreate restores the logged-in user and calls initView, which reads the
 * intent extras and requests the questions; the success callback fills mList and initData builds
 * the fragments. Fragments report back through answerSuccess, answerFail and setNextOK, and
 * onPageSelected keeps currentPosition in step with the pager. submitLogical adds an entry for
 * every unanswered question, posts JSON, and then either opens the finish screen or closes,
 * depending on train_model.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.eastsound.R;
import com.example.eastsound.adapter.SceneQuestionPagerLanAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseCancelActivity;
import com.example.eastsound.bean.CardQuestionBean;
import com.example.eastsound.bean.CardVOBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.SceneAnswerRequestBean;
import com.example.eastsound.bean.SubmitLogicalBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.LoadingDialogLanUtil;
import com.example.eastsound.util.LoadingDialogUtil;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.util.voiceclick.VoiceManager;
import com.example.eastsound.widget.ViewPagerScroller;
import com.example.eastsound.widget.card.CardTransformer;
import com.example.eastsound.widget.card.NoScrollViewPager;
import com.example.eastsound.widget.card.UtilShowAnim;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements CustomAdapt so AutoSize scales this screen to 375 design units measured along the
 * height, because isBaseOnWidth returns false.
 */
public class SceneAnswerQuestionLanActivity extends BaseCancelActivity implements View.OnClickListener, CustomAdapt {

    private ImageView im_logical_train_next_lan;
    private NoScrollViewPager vp_card_lan;
    /**
     * Holds one fragment per question. The index in this list matches both mList and the pager
     * position. It stays empty until the questions arrive, so every access in the click handlers
     * first checks its size.
     */
    private List<SceneAnswerQuestionLanFragment> mFragmentListLan = new ArrayList<>();

    private ImageView im_back_lan;
    private ImageView im_exit_game_lan;
    private RelativeLayout rl_logical_train_finish_lan;
    private TextView tv_finish_train_lan;

    private SceneQuestionPagerLanAdapter mAdapterLan;
    /**
     * Questions in server order, shared by the pager, the answer callbacks and the submission.
     */
    private List<CardQuestionBean> mList = new ArrayList<>();

    private String train_scene_id;
    private String levelId;
    /**
     * Set to the first question's card id in initData and passed on to the finish screen.
     */
    private String my_card_id = "";
    private String level;
    private String train_name;
    private String voiceRecordUrl;
    private String train_model;
    private String work_task_id;
    /**
     * Comes from the intent and is sent with the submission. goFinish forwards the id returned by
     * the server instead.
     */
    private String report_train_id = "";

    private CardTransformer mTransformer;
    private UtilShowAnim mUtilAnim;
    /**
     * Changed only by onPageSelected, so it stays 0 until the pager moves. It indexes
     * mFragmentListLan.
     */
    private int currentPosition = 0;

    private LoginUserBean dataBean;

    /**
     * Answers recorded so far, at most one per question id when added through the answer
     * callbacks. It can be seeded from the intent so earlier answers carry over, and it is
     * returned to the caller on back.
     */
    private List<CardVOBean> cardVOBeanList = new ArrayList<>();
    /**
     * Counts first-time correct answers added by answerSuccess. The score that is submitted is
     * recomputed separately in submitLogical.
     */
    private int total_score = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelView();
        setContentView(R.layout.activity_scene_answer_lan_question);
        // The user is stored as JSON. If nothing is stored, dataBean stays null.
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(user, LoginUserBean.class);
        }
        initView();

    }

    @Override
    public Resources getResources() {
        // On every resource lookup, density is rescaled so the screen height equals 375 design
        // units; the false argument selects height-based scaling, matching getSizeInDp and
        // isBaseOnWidth.
        AutoSizeCompat.autoConvertDensity(super.getResources(), 375.0f, false);
        return super.getResources();
    }

    @Override
    protected void onResume() {
        // Forces landscape on each resume when some other orientation is requested, before the
        // base class resumes.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void cancelView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        im_back_lan = findViewById(R.id.im_back_lan);
        im_back_lan.setOnClickListener(this);
        im_exit_game_lan = findViewById(R.id.im_exit_game_lan);
        im_exit_game_lan.setOnClickListener(this);
        im_logical_train_next_lan = findViewById(R.id.im_logical_train_next_lan);
        im_logical_train_next_lan.setOnClickListener(this);
        rl_logical_train_finish_lan = findViewById(R.id.rl_logical_train_finish_lan);
        rl_logical_train_finish_lan.setOnClickListener(this);
        tv_finish_train_lan = findViewById(R.id.tv_finish_train_lan);
        vp_card_lan = findViewById(R.id.vp_card_lan);
        // Swiping is off, so the page changes only through setCurrentItem in backClick, nextClick
        // and setNextOK.
        vp_card_lan.setScroll(false);
        // Runs before the extras are read and before the questions load. It attaches an adapter
        // over the still-empty fragment list and registers the page listener.
        initViewPager();
        Bundle bundle = getIntent().getExtras();
        train_scene_id = bundle.getString("train_scene_id");
        train_name = bundle.getString("train_name");
        level = bundle.getString("level");
        levelId = bundle.getString("levelId");
        train_model = bundle.getString("train_model");
        work_task_id = bundle.getString("work_task_id");
        report_train_id = bundle.getString("report_train_id");
        voiceRecordUrl = bundle.getString("voiceRecordUrl");
        // A missing mode is treated as "0", the mode that opens the finish screen after a
        // successful submit.
        if (TextUtils.isEmpty(train_model)) {
            train_model = "0";
        }
        // Mode "3" gets the submit label on the finish button; every other mode gets the complete
        // label.
        if (train_model.equals("3")) {
            tv_finish_train_lan.setText("提交");
        } else {
            tv_finish_train_lan.setText("完成");
        }
        // A missing extra yields null, which is replaced by an empty list so the size checks in
        // onClick and nextClick work.
        cardVOBeanList = (List<CardVOBean>) bundle.getSerializable("cardVOBeanList");
        if (cardVOBeanList == null) {
            cardVOBeanList = new ArrayList<>();
        }
        // Runs last. Building the fragments waits for this request's callback.
        getCardQuestion();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no questions there is no card to show or start; the empty pager stays.
        if (mList.isEmpty()) {
            return;
        }
        // Each fragment gets its index, the total count, its question and the shared answer list.
        for (int i = 0; i < mList.size(); i++) {
            //第i页的数据
            CardQuestionBean cardQuestionBean = mList.get(i);
            SceneAnswerQuestionLanFragment answerQuestionLanFragment = new SceneAnswerQuestionLanFragment();
            answerQuestionLanFragment.setData(i, mList.size(), cardQuestionBean, cardVOBeanList);
            mFragmentListLan.add(answerQuestionLanFragment);
        }
        my_card_id = mList.get(0).getCard_id();
        // A fresh adapter over the now-filled fragment list replaces the empty one from
        // initViewPager. The scroller is reinstalled with a 1000 ms page-change animation.
        mAdapterLan = new SceneQuestionPagerLanAdapter(getSupportFragmentManager(), mFragmentListLan);
        ViewPagerScroller scroller = new ViewPagerScroller(SceneAnswerQuestionLanActivity.this);
        scroller.setScrollDuration(1000);
        scroller.initViewPagerScroll(vp_card_lan);
        vp_card_lan.setAdapter(mAdapterLan);
        // Page 0 is started here; later pages are started by onPageSelected when the pager moves.
        mFragmentListLan.get(0).clickNext();
    }

    private void getCardQuestion() {
        Map<String, String> map = new HashMap<>();
        map.put("train_scene_id", train_scene_id);
        // The request runs on the io scheduler and delivers its results on the main thread, where
        // the views are touched.
        ApiEngine.getInstance().getCardQuestion(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CardQuestionBean>>(SceneAnswerQuestionLanActivity.this, true) {
                    @Override
                    public void onSuccess(List<CardQuestionBean> mDataBean) {
                        // Replaces any earlier question list rather than appending to it.
                        mList.clear();
                        mList.addAll(mDataBean);
                        initData();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        //網絡異常
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back_lan:
                // Stops the current card's audio before navigating. The size check skips this when
                // no questions have loaded.
                if (mFragmentListLan.size() > 0) {
                    mFragmentListLan.get(currentPosition).stopPlay();
                }
                backClick();
                break;
            case R.id.im_exit_game_lan:
                exitTrain();
                break;
            case R.id.im_logical_train_next_lan:
                if (mFragmentListLan.size() > 0) {
                    mFragmentListLan.get(currentPosition).stopPlay();
                }
                nextClick();
                break;
            case R.id.rl_logical_train_finish_lan:
                // The finish button submits directly only when there are as many answers as
                // questions; otherwise a confirm dialog appears first. Example: 5 questions with 3
                // answers shows the dialog, and 5 answers submits. With no questions and no
                // answers, the first branch still shows the dialog.
                if (cardVOBeanList.size() == 0) {
                    showNextDialog();
                } else {
                    if (cardVOBeanList.size() < mList.size()) {
                        showNextDialog();
                    } else {
                        submitLogical();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and behaves like the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragmentListLan.size() > 0) {
                mFragmentListLan.get(currentPosition).stopPlay();
            }
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backClick() {
        // On the first card, the screen leaves and returns the answer list with result code 1001
        // so the caller can keep it. On any later card it moves back one card.
        if (currentPosition == 0) {
            if (mFragmentListLan.size() > 0) {
                mFragmentListLan.get(currentPosition).clickStop();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("cardVOBeanList", (Serializable) cardVOBeanList);
            Intent i = new Intent();
            i.putExtras(bundle);
            setResult(1001, i);
            finish();
        } else {
            vp_card_lan.setCurrentItem(currentPosition - 1);
        }
    }

    private void nextClick() {
        // On the last card, next follows the same submit-or-confirm rule as the finish button.
        // Anywhere else it advances one card.
        if (currentPosition == (mList.size() - 1)) {
            if (cardVOBeanList.size() == 0) {
                showNextDialog();
            } else {
                if (cardVOBeanList.size() < mList.size()) {
                    showNextDialog();
                } else {
                    submitLogical();
                }
            }

        } else {
            vp_card_lan.setCurrentItem(currentPosition + 1);
        }
    }

    private void showNextDialog() {
        String str;
        if (train_model.equals("3")) {
            str = "提交";
        } else {
            str = "完成训练";
        }
        // Confirming submits. Cancelling keeps the user on the current card.
        DialogUtils.showLogicalNextDialog(this, str, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                submitLogical();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    //提交
    boolean submitSuccess = false;

    /**
     * 退出训练
     */
    private void exitTrain() {
        // Uses clickStop rather than stopPlay, which is paired with clickResume when the exit
        // dialog is confirmed.
        if (mFragmentListLan.size() > 0) {
            mFragmentListLan.get(currentPosition).clickStop();
        }
        // Playback is stopped while the dialog is up. Confirm resumes the card, and cancel leaves
        // with RESULT_OK.
        DialogUtils.showLogicalExitDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                if (mFragmentListLan.size() > 0) {
                    mFragmentListLan.get(currentPosition).clickResume();
                }
            }

            @Override
            public void onCancelClick() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initViewPager() {
        mUtilAnim = new UtilShowAnim(vp_card_lan);
        mAdapterLan = new SceneQuestionPagerLanAdapter(getSupportFragmentManager(), mFragmentListLan);
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(1000);
        scroller.initViewPagerScroll(vp_card_lan);
        vp_card_lan.setAdapter(mAdapterLan);
        mTransformer = new CardTransformer();
        vp_card_lan.setPageTransformer(true, mTransformer);
        // The value returned by setTransformerType becomes the offscreen page limit, so the number
        // of neighbouring fragments kept alive follows the transformer type.
        int type = mTransformer.setTransformerType(5);
        vp_card_lan.setOffscreenPageLimit(type);
        vp_card_lan.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On the last card the finish button replaces the next arrow. Any other card shows
                // the arrow.
                currentPosition = position;
                if (currentPosition == (mList.size() - 1)) {
                    rl_logical_train_finish_lan.setVisibility(View.VISIBLE);
                    im_logical_train_next_lan.setVisibility(View.GONE);
                } else {
                    rl_logical_train_finish_lan.setVisibility(View.GONE);
                    im_logical_train_next_lan.setVisibility(View.VISIBLE);
                }
                // Starts the card that has just become visible.
                mFragmentListLan.get(currentPosition).clickNext();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 下一题
     */
    public void setNextOK(int position) {
        // Called with the fragment's own index. It does nothing on the last card, so the user has
        // to press finish there.
        if (position != (mList.size() - 1)) {
            vp_card_lan.setCurrentItem(position + 1);
        }
    }

    /**
     * 回答正确时
     */
    public void answerSuccess(int position) {
        // An entry with is_correct 0 counts as correct; submitLogical scores the entries whose
        // value is 0.
        CardVOBean cardVOBean = new CardVOBean();
        cardVOBean.setCard_img(mList.get(position).getCard_img());
        cardVOBean.setCardId(mList.get(position).getCard_id());
        cardVOBean.setQuestion_name(mList.get(position).getQuestion_name());
        cardVOBean.setQuestion_id(mList.get(position).getId());
        cardVOBean.setIs_correct(0);
        boolean isExisted = false;
        // Records are matched by question id, so only the first answer for a question is kept.
        // Example: if answerFail runs and then answerSuccess runs for the same question, the entry
        // keeps is_correct 1 and total_score does not change.
        for (CardVOBean bean : cardVOBeanList) {
            if (bean.getQuestion_id().equals(cardVOBean.getQuestion_id())) {
                isExisted = true;
                break;
            }
        }
        if (cardVOBeanList.size() == 0 || !isExisted) {
            total_score++;
            cardVOBeanList.add(cardVOBean);
        }

    }

    /**
     * 回答错误时
     */
    public void answerFail(int position) {
        CardVOBean cardVOBean = new CardVOBean();
        cardVOBean.setCard_img(mList.get(position).getCard_img());
        cardVOBean.setCardId(mList.get(position).getCard_id());
        cardVOBean.setQuestion_name(mList.get(position).getQuestion_name());
        cardVOBean.setQuestion_id(mList.get(position).getId());
        // A wrong answer is recorded with is_correct 1, which the score count skips.
        cardVOBean.setIs_correct(1);
        boolean isExisted = false;
        for (CardVOBean bean : cardVOBeanList) {
            if (bean.getQuestion_id().equals(cardVOBean.getQuestion_id())) {
                isExisted = true;
                break;
            }
        }
        if (cardVOBeanList.size() == 0 || !isExisted) {
            cardVOBeanList.add(cardVOBean);
        }
    }

    private void goFinish(String report_train_id, int scoreResult) {
        // Waits 500 ms, then stops the voice playback and opens the finish screen.
        vp_card_lan.postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceManager.instance().stop();
                // Passes the score and scene details to the finish screen. report_train_id here is
                // the server's returned value, not the field.
                Intent intent = new Intent(SceneAnswerQuestionLanActivity.this, SceneFinishTrainLanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("report_train_id", report_train_id);
                bundle.putInt("total_score", scoreResult);
                bundle.putString("train_scene_id", train_scene_id);
                bundle.putString("train_name", train_name);
                bundle.putString("level", level);
                bundle.putString("levelId", levelId);
                bundle.putString("my_card_id", my_card_id);
                intent.putExtras(bundle);
                startActivity(intent);
                // Sets RESULT_OK for the caller before this screen closes.
                setResult(RESULT_OK);
                finish();
            }
        }, 500);
    }

    /**
     * 提交训练
     */
    private void submitLogical() {

        // Guards against a second submission while one is in flight or the screen is leaving; the
        // flag is cleared in onError and in an onSuccess that stays, so a failed request can be
        // retried.
        if (submitSuccess) {
            return;
        }
        submitSuccess = true;
        List<CardVOBean> mResultList = new ArrayList<>();
        // Builds the payload in question order. For each question it copies the matching recorded
        // answers, and a question with no answer gets a new entry marked is_correct 1. Example:
        // with 4 questions, where q1 was answered correctly and q3 wrongly, the list is q1=0,
        // q2=1, q3=1, q4=1.
        for (int m = 0; m < mList.size(); m++) {
            CardQuestionBean cardQuestionBean = mList.get(m);
            boolean isAdd = false;
            for (int i = 0; i < cardVOBeanList.size(); i++) {
                CardVOBean cardVOBean = cardVOBeanList.get(i);
                if (cardQuestionBean.getId().equals(cardVOBean.getQuestion_id())) {
                    mResultList.add(cardVOBean);
                    isAdd = true;
                }
            }
            if (!isAdd) {
                CardVOBean cardVOBean = new CardVOBean();
                cardVOBean.setCard_img(cardQuestionBean.getCard_img());
                cardVOBean.setCardId(cardQuestionBean.getCard_id());
                cardVOBean.setQuestion_name(cardQuestionBean.getQuestion_name());
                cardVOBean.setQuestion_id(cardQuestionBean.getId());
                cardVOBean.setIs_correct(1);
                mResultList.add(cardVOBean);
            }
        }
        // The score counts entries with is_correct 0. In the example above it is 1, and that value
        // is also sent to the finish screen.
        int scoreResult = 0;
        for (int i = 0; i < mResultList.size(); i++) {
            CardVOBean bean = mResultList.get(i);
            if (bean.getIs_correct() == 0) {
                scoreResult++;
            }
        }
        Gson gson = new Gson();
        SceneAnswerRequestBean logicalAnswerRequestBean = new SceneAnswerRequestBean();
        logicalAnswerRequestBean.setUser_id(dataBean.getUser_id());
        logicalAnswerRequestBean.setLevel(level);
        logicalAnswerRequestBean.setTotal_score(scoreResult + "");
        logicalAnswerRequestBean.setTrain_name(train_name);
        logicalAnswerRequestBean.setCardVO(mResultList);
        logicalAnswerRequestBean.setTrain_model(train_model);
        logicalAnswerRequestBean.setLogiCalId(train_scene_id);
        logicalAnswerRequestBean.setReport_train_id(report_train_id);
        // Mode "3" shows its own progress dialog, passes false to BaseObserver for its loading
        // flag and attaches work_task_id. Only this mode sends that id.
        boolean isShowLoading = true;
        if (train_model.equals("3")) {
            LoadingDialogLanUtil.showMessageProgressDialog(this, "作业提交中...");
            logicalAnswerRequestBean.setWork_task_id(work_task_id);
            isShowLoading = false;
        }
        logicalAnswerRequestBean.setUrl(voiceRecordUrl);
        // Sends the request as a JSON body with a UTF-8 content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(logicalAnswerRequestBean));
        // Copied into a final local so the anonymous observer can read it.
        int finalScoreResult = scoreResult;
        ApiEngine.getInstance().submitSceneVocabulary(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitLogicalBean>(SceneAnswerQuestionLanActivity.this, isShowLoading) {
                    @Override
                    public void onSuccess(SubmitLogicalBean mDataBean) {
                        // Dismisses the progress dialog after a successful response.
                        LoadingDialogUtil.dismissProgressDialog();
                        // Mode "0" opens the finish screen and mode "3" closes with a toast. Any
                        // other mode clears the flag and stays on the screen.
                        if (train_model.equals("0")) {
                            goFinish(mDataBean.getReport_train_id(), finalScoreResult);
                        } else if (train_model.equals("3")) {
                            setResult(RESULT_OK);
                            ToastNewUtils.getInstance(SceneAnswerQuestionLanActivity.this)
                                    .showGreenPicVerToast(getResources().getString(R.string.txt_work_submit_success),
                                            R.mipmap.icon_good);
                            finish();
                        } else {
                            submitSuccess = false;
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Dismisses the progress dialog on failure.
                        LoadingDialogUtil.dismissProgressDialog();
                        //網絡異常
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                        // Clears the guard so the user can submit again after a failure.
                        submitSuccess = false;
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    /**
     * Must match the 375 passed to autoConvertDensity in getResources.
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
