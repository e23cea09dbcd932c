/*
 * Runs a card quiz for one training scene. It reads the scene parameters and any earlier answers
 * from the launching intent, fetches the scene's questions, and builds one fragment per question
 * in a pager that cannot be swiped. Movement between cards comes from the buttons, the back key
 * and the public setNextOK callback. answerSuccess and answerFail record at most one result per
 * question id in cardVOBeanList. That list is handed back to the caller when the user backs out of
 * the first card, or submitted as JSON with unanswered questions counted as wrong.
 * currentPosition, set only by the page listener, is the index that every handler uses to reach
 * the current fragment, and submitSuccess keeps a second submit from starting while one is
 * pending.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.eastsound.R;
import com.example.eastsound.adapter.SceneQuestionPagerAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseCancelActivity;
import com.example.eastsound.bean.CardQuestionBean;
import com.example.eastsound.bean.CardVOBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.SceneAnswerRequestBean;
import com.example.eastsound.bean.SubmitLogicalBean;
import com.example.eastsound.util.DialogUtils;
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
 * Implements CustomAdapt so that AutoSize scales the layout against a 667dp height, as set by
 * getSizeInDp and isBaseOnWidth at the end of the class.
 */
public class SceneAnswerQuestionActivity extends BaseCancelActivity implements View.OnClickListener , CustomAdapt {

    private ImageView im_back;
    private ImageView im_exit_game;
    private ImageView im_logical_train_next;
    private TextView tv_finish_train;
    private NoScrollViewPager vp_card;
    /**
     * Holds one fragment per entry of mList, at the same index. It stays empty until the question
     * request succeeds, which is why every handler checks its size before indexing.
     */
    private List<SceneAnswerQuestionFragment> mFragmentList = new ArrayList<>();
    private List<CardQuestionBean> mList = new ArrayList<>();
    private SceneQuestionPagerAdapter mAdapter;
    private UtilShowAnim mUtilAnim;
    private CardTransformer mTransformer;
    private String train_scene_id;
    private String train_name;
    private LoginUserBean dataBean;
    private String report_train_id = "";
    private String level;
    private String levelId;
    private String my_card_id = "";
    //判断是作业模式还是正常训练场景模式
    private String train_model;
    private String work_task_id;
    private String voiceRecordUrl;

    /**
     * Changes only in onPageSelected, so it always names the page the pager last selected. It
     * starts at 0 for the first card, which never fires a selection.
     */
    private int currentPosition=0;
    /**
     * Goes up by one only when answerSuccess records a question for the first time. The score that
     * is submitted is counted again from the submit list in submitLogical.
     */
    private int total_score = 0;
    /**
     * Holds one record per answered question, where is_correct 0 marks a right answer and 1 a
     * wrong one. It may be seeded from the intent so earlier progress carries over, and the same
     * list is shared with every fragment.
     */
    private List<CardVOBean> cardVOBeanList = new ArrayList<>();

    @Override
    public Resources getResources() {
        // Reapplies the height-based conversion on each resource lookup, using the same 667 base
        // that getSizeInDp returns.
        AutoSizeCompat.autoConvertDensity(super.getResources(), 667, false);
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelView();
        setContentView(R.layout.activity_scene_answer_question);

        // dataBean is set only when a stored user JSON exists; otherwise it stays null.
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(user, LoginUserBean.class);
        }

        initView();
    }

    //全屏显示，隐藏状态栏
    private void cancelView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        im_back = findViewById(R.id.im_back);
        im_back.setOnClickListener(this);

        im_exit_game = findViewById(R.id.im_exit_game);
        im_exit_game.setOnClickListener(this);
        im_logical_train_next = findViewById(R.id.im_logical_train_next);
        im_logical_train_next.setOnClickListener(this);
        tv_finish_train = findViewById(R.id.tv_finish_train);
        tv_finish_train.setOnClickListener(this);
        vp_card = findViewById(R.id.vp_card);
        //禁止滑动
        vp_card.setScroll(false);

        // Sets up the pager, transformer and page listener before the extras are read and the
        // questions are fetched, so the pager is ready when the response arrives.
        initViewPager();

        //训练场景参数
        Bundle params = getIntent().getExtras();
        train_scene_id = params.getString("train_scene_id");
        train_name = params.getString("train_name");
        level = params.getString("level");
        levelId = params.getString("levelId");
        train_model = params.getString("train_model");
        work_task_id = params.getString("work_task_id");
        report_train_id = params.getString("report_train_id");
        voiceRecordUrl = params.getString("voiceRecordUrl");

        if (TextUtils.isEmpty(train_model)){//用以防止不传type的错误
            train_model = "0";
        }
        // Mode "3" changes the finish button label here, and later the confirm dialog text, the
        // loading dialog and what happens after a successful submit.
        if (train_model.equals("3")){
            tv_finish_train.setText("提交");
        }else {
            tv_finish_train.setText("完成训练");
        }

        // Previously recorded answers come back in the same extra that backClick returns. A
        // missing list falls back to an empty one, so the size checks never see null.
        cardVOBeanList = (List<CardVOBean>) params.getSerializable("cardVOBeanList");
        if (cardVOBeanList == null){
            cardVOBeanList = new ArrayList<>();
        }
        //题目列表
        getCardQuestion();
    }

    /**
     * Called once the question list has arrived. It gives each fragment its index, the total
     * count, its question and the shared answer list, then puts a new adapter over the filled
     * fragment list onto the pager. The transformer and page listener from initViewPager stay on
     * the pager. For 3 questions, it builds fragments 0, 1 and 2, each told the total is 3.
     */
    private void initData() {
        // With no questions there is no card to show or start; the empty pager stays.
        if (mList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            CardQuestionBean mCardBean = mList.get(i);
            SceneAnswerQuestionFragment fragment = new SceneAnswerQuestionFragment();
            fragment.setData(i, mList.size(), mCardBean, cardVOBeanList);
            mFragmentList.add(fragment);
        }
        // The first card is passed on as the cover card.
        my_card_id = mList.get(0).getCard_id();
        mAdapter = new SceneQuestionPagerAdapter(getSupportFragmentManager(), mFragmentList);
        ViewPagerScroller viewPagerScroll = new ViewPagerScroller(this);
        viewPagerScroll.setScrollDuration(1000);
        viewPagerScroll.initViewPagerScroll(vp_card);

        vp_card.setAdapter(mAdapter);
        // Setting an adapter does not call onPageSelected for page 0, so the first card is started
        // by hand here; every later card is started by the listener.
        mFragmentList.get(0).clickNext();
    }

    //获取场景题目列表
    private void getCardQuestion() {
        // The request sends only the scene id. On success, mList is replaced and the pages are
        // built. On error, only code "-105" produces a network dialog, and the pager is left
        // empty.
        Map<String, String> params = new HashMap<>();
        params.put("train_scene_id", train_scene_id);
        ApiEngine.getInstance().getCardQuestion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CardQuestionBean>>(SceneAnswerQuestionActivity.this, true) {
                    @Override
                    public void onSuccess(List<CardQuestionBean> mListData) {
                        mList.clear();
                        mList.addAll(mListData);
                        initData();
                    }

                    @Override
                    public void onError(String msg, String code) {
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
            case R.id.im_exit_game: //点击退出
                exitTrain();
                break;
            case R.id.im_back: //点击返回
                // Fragments exist only after the questions load. The current card's playback is
                // stopped before leaving it.
                if (mFragmentList.size()>0){
                    mFragmentList.get(currentPosition).stopPlay();
                }
                backClick();
                break;
            case R.id.im_logical_train_next: //点击下一题
                if (mFragmentList.size()>0){
                    mFragmentList.get(currentPosition).stopPlay();
                }
                nextClick();
                break;
            case R.id.tv_finish_train: //完成训练
                // When fewer answers are recorded than there are questions, including none, the
                // user must confirm before submitting. For example, with 5 questions and 3 records
                // the dialog appears; with 5 records the submit starts at once.
                if (cardVOBeanList.size() == 0){
                    showNextDialog();
                }else if (cardVOBeanList.size() < (mList.size())){
                    showNextDialog();
                }else {
                    submitLogical();
                }
                break;
        }
    }

    //点击返回键的逻辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same one-card-back path as the back arrow and returns
        // true, so the default close never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragmentList.size()>0){
                mFragmentList.get(currentPosition).stopPlay();
            }
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //回退一题，到第一页销毁页面，但是要传递进度
    private void backClick(){
        // On the first card, the page closes with result code 1001 and the answer list, so the
        // caller keeps the progress. On any other card, it steps back one page, which fires
        // onPageSelected and updates currentPosition.
        if (currentPosition == 0){
            if (mFragmentList.size()>0){
                mFragmentList.get(currentPosition).clickStop();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("cardVOBeanList", (Serializable) cardVOBeanList);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(1001,intent);
            finish();
        }else {
            vp_card.setCurrentItem(currentPosition - 1);
        }
    }

    //跳到下一题，但最后一题点击调用交卷
    private void nextClick(){
        // The last card uses the same rule as the finish button: confirm when the record count is
        // under the question count, otherwise submit directly. Any earlier card simply advances
        // one page.
        if (currentPosition == mList.size() - 1){ //已到最后一题，提交结果
            if (cardVOBeanList.size() == 0){
                showNextDialog();
            }else if (cardVOBeanList.size() < (mList.size())){
                showNextDialog();
            }else {
                submitLogical();
            }
        }else {
            vp_card.setCurrentItem(currentPosition + 1);
        }
    }

    //完成训练确认弹窗，确认后提交
    private void showNextDialog(){
        // The dialog wording matches the finish button label chosen in initView.
        String msg = train_model.equals("3") ? "提交" : "完成训练";
        DialogUtils.showLogicalNextDialog(SceneAnswerQuestionActivity.this, msg, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                submitLogical();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    //点击退出按钮的弹窗
    private void exitTrain() {
        // Pauses the current card before the dialog appears. In the callbacks below, the confirm
        // path resumes the card and stays, while the cancel path sets RESULT_OK and closes the
        // page.
        if (mFragmentList.size()>0){
            mFragmentList.get(currentPosition).clickStop();
        }
        DialogUtils.showLogicalExitDialog(SceneAnswerQuestionActivity.this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                if (mFragmentList.size()>0){
                    mFragmentList.get(currentPosition).clickResume();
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
        mUtilAnim = new UtilShowAnim(vp_card);
        // Uses a 1000 ms page scroll duration. initData repeats this setup with a new adapter once
        // the fragments exist.
        mAdapter = new SceneQuestionPagerAdapter(getSupportFragmentManager(), mFragmentList);
        ViewPagerScroller viewPagerScroll = new ViewPagerScroller(this);
        viewPagerScroll.setScrollDuration(1000);
        viewPagerScroll.initViewPagerScroll(vp_card);

        vp_card.setAdapter(mAdapter);
        mTransformer = new CardTransformer();
        vp_card.setPageTransformer(true, mTransformer);
        // The value returned for transformer type 5 is used directly as the offscreen page limit.
        int type = mTransformer.setTransformerType(5);
        vp_card.setOffscreenPageLimit(type);

        vp_card.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The finish button shows only on the last card, and the next arrow only on the
                // others. For example, with 4 questions, position 3 shows finish. The newly
                // selected card is then started.
                currentPosition = position;
                if (currentPosition == mList.size()-1) {
                    tv_finish_train.setVisibility(View.VISIBLE);
                    im_logical_train_next.setVisibility(View.GONE);
                } else {
                    tv_finish_train.setVisibility(View.GONE);
                    im_logical_train_next.setVisibility(View.VISIBLE);
                }
                mFragmentList.get(currentPosition).clickNext();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //非最后一题时跳转到下一页
    public void setNextOK(int position) {
        // Public callback that advances past a given card. On the last card it does nothing,
        // leaving the submit to the finish button.
        if (position != mList.size()-1) {
            vp_card.setCurrentItem(position + 1);
        }
    }

    //记录答对的题目，已记录的不重复添加
    public void answerSuccess(int position) {
        // Builds a record marked correct (0) and adds it, counting a point, only if no record with
        // the same question id exists. Because the first record for a question wins, a later
        // answerFail for that question changes nothing, and the reverse also holds. The empty-list
        // branch gives the same outcome, since the loop finds no match on an empty list.
        CardVOBean cardVOBean = new CardVOBean();
        cardVOBean.setCard_img(mList.get(position).getCard_img());
        cardVOBean.setCardId(mList.get(position).getCard_id());
        cardVOBean.setQuestion_name(mList.get(position).getQuestion_name());
        cardVOBean.setQuestion_id(mList.get(position).getId());
        cardVOBean.setIs_correct(0);

        boolean isExisted = false;
        for (CardVOBean cardVOBeanT : cardVOBeanList){
            if(cardVOBeanT.getQuestion_id().equals(cardVOBean.getQuestion_id())){
                isExisted = true;
                break;
            }
        }
        if (cardVOBeanList.size() == 0){//未添加到集合，则添加
            total_score += 1;
            cardVOBeanList.add(cardVOBean);
        }else {
            if (!isExisted){
                total_score += 1;
                cardVOBeanList.add(cardVOBean);
            }
        }
    }

    //记录答错的题目，已记录的不重复添加
    public void answerFail(int position) {
        // Same de-duplication as answerSuccess, but the record is marked wrong (1) and no point is
        // counted.
        CardVOBean cardVOBean = new CardVOBean();
        cardVOBean.setCard_img(mList.get(position).getCard_img());
        cardVOBean.setCardId(mList.get(position).getCard_id());
        cardVOBean.setQuestion_name(mList.get(position).getQuestion_name());
        cardVOBean.setQuestion_id(mList.get(position).getId());
        cardVOBean.setIs_correct(1);

        boolean isExisted = false;
        for (CardVOBean cardVOBeanT : cardVOBeanList){
            if(cardVOBeanT.getQuestion_id().equals(cardVOBean.getQuestion_id())){
                isExisted = true;
                break;
            }
        }
        if (cardVOBeanList.size() == 0){
            cardVOBeanList.add(cardVOBean);
        }else {
            if (!isExisted){
                cardVOBeanList.add(cardVOBean);
            }
        }
    }

    /**
     * True while a submit request is in flight, and after a success that leaves the page.
     */
    boolean submitSuccess = false;
    /**
     * Waits 500 ms on the pager's message queue, then stops voice playback. It opens the finish
     * screen with the server's report id (this parameter shadows the field), the computed score,
     * the scene details and the cover card id, and closes with RESULT_OK.
     */
    private void goFinish(String report_train_id,int scoreResult){
        vp_card.postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceManager.instance().stop();
                Intent intent = new Intent(SceneAnswerQuestionActivity.this, SceneFinishTrainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("report_train_id", report_train_id);
                bundle.putInt("total_score", scoreResult);
                bundle.putString("train_scene_id", train_scene_id);
                bundle.putString("train_name", train_name);
                bundle.putString("level", level);
                bundle.putString("levelId", levelId);
                bundle.putString("my_card_id", my_card_id);//封面卡片id
                intent.putExtras(bundle);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        }, 500);
    }

    private void submitLogical() {
        // Guard against a second submit while one request is in flight or the page is leaving. The
        // flag is cleared again on error and on a success that stays, so a failed submit can be
        // retried.
        if (submitSuccess){
            return;
        }
        // The flag is set before anything else, so a tap during the request returns early at the
        // check above.
        submitSuccess = true;
        // Builds the submit list in question order, so every question appears. Recorded answers
        // are reused, and any question without a record is added as wrong.
        List<CardVOBean> cardVOBeanSubmit = new ArrayList<>();
        for (CardQuestionBean cardBean: mList) {
            boolean isExistedOf = false;
            for (CardVOBean cardVOBeanT : cardVOBeanList){
                if(cardBean.getId().equals(cardVOBeanT.getQuestion_id())){
                    isExistedOf = true;
                    cardVOBeanSubmit.add(cardVOBeanT);
                }
            }
            if (!isExistedOf){//不存在该id，封装为答错插入集合
                CardVOBean cardVOBean = new CardVOBean();
                cardVOBean.setCard_img(cardBean.getCard_img());
                cardVOBean.setCardId(cardBean.getCard_id());
                cardVOBean.setQuestion_name(cardBean.getQuestion_name());
                cardVOBean.setQuestion_id(cardBean.getId());
                cardVOBean.setIs_correct(1);
                cardVOBeanSubmit.add(cardVOBean);
            }
        }
        // The score counts the records marked 0. For example, with 5 questions, 3 recorded
        // correct, 1 recorded wrong and 1 unanswered, the list has 5 entries and the score is 3.
        int scoreResult = 0;
        for (CardVOBean cardt : cardVOBeanSubmit) {
            if (cardt.getIs_correct()==0){
                scoreResult++;
            }
        }

        Gson gson = new Gson();
        SceneAnswerRequestBean bean = new SceneAnswerRequestBean();
        bean.setUser_id(dataBean.getUser_id());
        bean.setLevel(level);
        bean.setTotal_score(scoreResult + "");
        bean.setTrain_name(train_name);
        bean.setCardVO(cardVOBeanSubmit);
        bean.setTrain_model(train_model);
        bean.setLogiCalId(train_scene_id);
        bean.setReport_train_id(report_train_id);
        // In mode "3", the observer is built with false and a progress dialog with its own message
        // is shown here instead. Both success and error dismiss it.
        boolean isShow = true;
        if (train_model.equals("3")) { //作业提交
            bean.setWork_task_id(work_task_id);
            isShow = false;
            LoadingDialogUtil.showMessageProgressDialog(SceneAnswerQuestionActivity.this,"作业提交中...");
        }
        bean.setUrl(voiceRecordUrl);

        // The whole request bean is sent as a JSON body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(bean));
        // An effectively final copy lets the anonymous observer read the score.
        int finalScoreResult = scoreResult;
        ApiEngine.getInstance().submitSceneVocabulary(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitLogicalBean>(SceneAnswerQuestionActivity.this, isShow) {
                    @Override
                    public void onSuccess(SubmitLogicalBean mSubmitInfo) {
                        LoadingDialogUtil.dismissProgressDialog();
                        // Mode "0" moves on to the finish screen, and mode "3" shows a success
                        // toast and closes. Only other modes clear the flag on success, leaving
                        // the page open for another submit.
                        if (train_model.equals("0")){
                            goFinish(mSubmitInfo.getReport_train_id(), finalScoreResult);
                        }else if (train_model.equals("3")) {
                            setResult(RESULT_OK);
                            ToastNewUtils.getInstance(SceneAnswerQuestionActivity.this).showGreenPicVerToast(getResources()
                                    .getString(R.string.txt_work_submit_success), R.mipmap.icon_good);
                            SceneAnswerQuestionActivity.this.finish();
                        }else {
                            submitSuccess = false;
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        LoadingDialogUtil.dismissProgressDialog();
                        // Only code "-105" produces a network dialog. Clearing the flag lets the
                        // user submit again after any error.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                        submitSuccess = false;
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public float getSizeInDp() {
        // Together with isBaseOnWidth returning false, this makes AutoSize treat 667dp as the
        // design height.
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

}
