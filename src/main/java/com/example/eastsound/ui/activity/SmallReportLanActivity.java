/*
 * Runs a landscape quiz of report questions for one scene: it fetches the questions from the
 * server, shows each one as a fragment card in a NoScrollViewPager, records at most one result per
 * question and posts all results as JSON. onCreate reads the stored user and the intent extras,
 * then getCardQuestion loads the questions and initData builds the fragments. The index methods
 * answerSuccess, answerFail and setNextOK record results and move forward, while onPageSelected
 * keeps currentPosition in step with the pager. submitLogical marks every unanswered question as
 * not done. On success, mode "0" opens the finish screen and mode "3" shows a toast and closes.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.eastsound.R;
import com.example.eastsound.adapter.ReportQuestionPagerLanAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseCancelActivity;
import com.example.eastsound.bean.BugReportProblemBean;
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
 * 报告小模式的题目
 */
public class SmallReportLanActivity extends BaseCancelActivity implements View.OnClickListener, CustomAdapt {
 
    private ImageView im_back_lan;
    private ImageView im_exit_game_lan;
    private ImageView im_logical_train_next_lan;
    private RelativeLayout rl_logical_train_finish_lan;
    private TextView tv_finish_train_lan;
    private NoScrollViewPager vp_card_lan;
    private CardTransformer mTransformer;
    private UtilShowAnim mUtilAnim;
    private ReportQuestionPagerLanAdapter mAdapterLan;
    /**
     * One fragment per entry of mList, in the same order, so a question index, a fragment index
     * and a pager page always line up. It stays empty until the question request succeeds.
     */
    private List<SmallReportLanFragment> mFragmentListLan = new ArrayList<>();
    /**
     * Questions from the server in display order. The answer checks compare against its size.
     */
    private List<BugReportProblemBean.ProblemBean> mList = new ArrayList<>();
    private String sceneId;
    private String train_name;
    private String train_model;
    private String sceneImg = "";
    private String my_card_id = "";
    /**
     * Set only in onPageSelected and used to pick the fragment that button and back-key handlers
     * act on.
     */
    private int currentPosition = 0;
    private int total_score = 0;
    /**
     * Result entries keyed by question id. It can arrive partly filled through the
     * "cardVOBeanList" extra, and it is shared with every fragment through setData.
     */
    private List<CardVOBean> cardVOBeanList = new ArrayList<>();
    private LoginUserBean dataBean;
    private String work_task_id;//工作任务id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepScreenOn();
        cancelView();
        setContentView(R.layout.activity_small_report_lan);
        // A stored user is parsed only when the value is non-empty. Otherwise dataBean stays null,
        // and submitLogical, which reads it when it builds the request, sends nothing.
        String user_data = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user_data)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(user_data, LoginUserBean.class);
        }
        initView();
    }

    @Override
    public Resources getResources() {
        // 以高度375dp为基准适配
        AutoSizeCompat.autoConvertDensity((super.getResources()), 375, false);
        return super.getResources();
    }

    /**
     * Set while a submit request is in flight and cleared on its success or error, so a second tap
     * cannot send a duplicate request.
     */
    boolean submitSuccess = false;

    @Override
    protected void onResume() {
        // Forces landscape on every resume before the base class runs, so the card layout is never
        // shown in portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void keepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void cancelView() {
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        im_back_lan = (ImageView) findViewById(R.id.im_back_lan);
        im_back_lan.setOnClickListener(this);
        im_exit_game_lan = (ImageView) findViewById(R.id.im_exit_game_lan);
        im_exit_game_lan.setOnClickListener(this);
        im_logical_train_next_lan = (ImageView) findViewById(R.id.im_logical_train_next_lan);
        im_logical_train_next_lan.setOnClickListener(this);
        rl_logical_train_finish_lan = (RelativeLayout) findViewById(R.id.rl_logical_train_finish_lan);
        rl_logical_train_finish_lan.setOnClickListener(this);
        tv_finish_train_lan = (TextView) findViewById(R.id.tv_finish_train_lan);
        vp_card_lan = (NoScrollViewPager) findViewById(R.id.vp_card_lan);
        vp_card_lan.setScroll(false);
        // Installs the transformer, scroller and page listener on an adapter over the still-empty
        // fragment list. initData later swaps in an adapter that holds the built fragments.
        initViewPager();
        Bundle bundle = getIntent().getExtras();
        sceneId = bundle.getString("sceneId");
        train_name = bundle.getString("train_name");
        train_model = bundle.getString("train_model");
        work_task_id = bundle.getString("work_task_id");
        // A missing or empty mode falls back to "0". Later equals checks on train_model therefore
        // never see null.
        if (TextUtils.isEmpty(train_model)) train_model = "0";
        // Mode "3" changes the finish label, the dialog text, the loading dialog and the
        // post-submit flow throughout this class.
        if (train_model.equals("3")) {
            tv_finish_train_lan.setText("提交");//提交
        } else {
            tv_finish_train_lan.setText("完成");
        }
        cardVOBeanList = (List<CardVOBean>) bundle.getSerializable("cardVOBeanList");
        // A missing extra becomes an empty list, so the size checks in onClick and nextClick stay
        // valid.
        if (cardVOBeanList == null) cardVOBeanList = new ArrayList<>();
        getCardQuestion();
    }

    /**
     * Builds one fragment per question and gives each its index, the total count, the question
     * (stamped with the scene image) and the shared result list. It then binds a fresh adapter to
     * the pager.
     */
    private void initData() {
        for (int i = 0; i < mList.size(); i++) {
            BugReportProblemBean.ProblemBean logicalTrainBean = mList.get(i);
            logicalTrainBean.setSceneImg(sceneImg);
            SmallReportLanFragment smallReportFragment = new SmallReportLanFragment();
            smallReportFragment.setData(i, mList.size(), logicalTrainBean, cardVOBeanList);
            mFragmentListLan.add(smallReportFragment);
        }
        mAdapterLan = new ReportQuestionPagerLanAdapter(getSupportFragmentManager(), mFragmentListLan);
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(1000);//滑动速度，值越大滑动越慢
        scroller.initViewPagerScroll(vp_card_lan);
        vp_card_lan.setAdapter(mAdapterLan);
        // ViewPager fires no page-selected event for the initial page, so the first question's tip
        // voice is started here directly.
        if (mFragmentListLan.size() > 0)
            mFragmentListLan.get(0).playTipVoice();
    }

    /**
     * 获取题目
     */
    private void getCardQuestion() {
        Map<String, String> params = new HashMap<>();
        params.put("sceneId", sceneId);
        ApiEngine.getInstance().getListBugReportProblem(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BugReportProblemBean>(this, true) {
            @Override
            public void onSuccess(BugReportProblemBean resultBean) {
                // A null result leaves the pager empty, and every handler that indexes
                // mFragmentListLan checks its size first.
                if (resultBean != null) {
                    sceneImg = resultBean.getScene_img();
                    // Clearing first stops a repeated response from stacking a second copy of the
                    // questions.
                    mList.clear();
                    mList.addAll(resultBean.getProblemList());
                    initData();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // Only code "-105" gets a dialog. Any other failure leaves the screen without
                // questions and without a message.
                if (code.equals("-105")) {//无网络
                    NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.im_back_lan) {
            // The size guard matters because buttons are live before the questions arrive.
            if (mFragmentListLan.size() > 0)
                mFragmentListLan.get(currentPosition).stopPlay();
            backClick();
        } else if (i == R.id.im_logical_train_next_lan) {
            if (mFragmentListLan.size() > 0)
                mFragmentListLan.get(currentPosition).stopPlay();
            nextClick();
        } else if (i == R.id.im_exit_game_lan) {
            exitTrain();
        } else if (i == R.id.rl_logical_train_finish_lan) {
            // Fewer result entries than questions opens a confirmation dialog, while a full set
            // submits at once. For example, 5 questions with 3 entries shows the dialog, and 5
            // with 5 submits.
            if (cardVOBeanList.size() == 0) {//未答题
                showNextDialog();
            } else {
                if (cardVOBeanList.size() < mList.size()) {//未答完
                    showNextDialog();
                } else {
                    submitLogical();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键回到上一题
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragmentListLan.size() > 0)
                mFragmentListLan.get(currentPosition).stopPlay();
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回上一题
     */
    private void backClick() {
        // Only page 0 turns "back" into an exit request, and any other page simply moves one page
        // left.
        if (currentPosition == 0) {
            exitTrain();
        } else {
            vp_card_lan.setCurrentItem(currentPosition - 1);
        }
    }

    /**
     * 点击下一题，最后一题时提交
     */
    private void nextClick() {
        // On the last page the next arrow acts like the finish button, with the same
        // answered-count check before submitting.
        if (currentPosition == mList.size() - 1) {
            if (cardVOBeanList.size() == 0) {//未答题
                showNextDialog();
            } else {
                if (cardVOBeanList.size() < mList.size()) {//未答完
                    showNextDialog();
                } else {
                    submitLogical();
                }
            }
        } else {
            vp_card_lan.setCurrentItem(currentPosition + 1);
        }
    }


    /**
     * 提示未答题
     */
    private void showNextDialog() {
        // The dialog label follows the mode. Confirming submits anyway, and submitLogical then
        // fills any unanswered question as not done.
        String msg = "完成训练";//完成训练
        if (train_model.equals("3")) {
            msg = "提交";
        }
        DialogUtils.showLogicalNextDialog(this, msg, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                submitLogical();
            }

            @Override
            public void onCancelClick() {//返回继续答题

            }
        });
    }

    /**
     * 退出答题
     */
    private void exitTrain() {
        // The current fragment is paused before the dialog appears. In this dialog the confirm
        // callback resumes answering and the cancel callback closes the activity.
        if (mFragmentListLan.size() > 0)
            mFragmentListLan.get(currentPosition).clickStop();
        DialogUtils.showLogicalExitDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                if (mFragmentListLan.size() > 0)
                    mFragmentListLan.get(currentPosition).clickResume();//继续答题
            }

            @Override
            public void onCancelClick() {//退出练习
                finish();
            }
        });
    }

    private void initViewPager() {
        mUtilAnim = new UtilShowAnim(vp_card_lan);
        mAdapterLan = new ReportQuestionPagerLanAdapter(getSupportFragmentManager(), mFragmentListLan);
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(1000);//滑动速度，值越大滑动越慢
        scroller.initViewPagerScroll(vp_card_lan);
        vp_card_lan.setAdapter(mAdapterLan);
        mTransformer = new CardTransformer();
        vp_card_lan.setPageTransformer(true, mTransformer);
        // The transformer type call returns the offscreen page limit that the pager then uses,
        // which keeps the animation setting and the preloading setting together.
        int page_off = mTransformer.setTransformerType(5);//切换的动画类型
        vp_card_lan.setOffscreenPageLimit(page_off);
        vp_card_lan.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The finish button shows only on the last page and the next arrow on every other
                // page. The newly selected fragment then gets clickNext to run its card animation.
                currentPosition = position;
                if (currentPosition == mList.size() - 1) {//最后一张，显示完成按钮
                    rl_logical_train_finish_lan.setVisibility(View.VISIBLE);
                    im_logical_train_next_lan.setVisibility(View.GONE);
                } else {
                    rl_logical_train_finish_lan.setVisibility(View.GONE);
                    im_logical_train_next_lan.setVisibility(View.VISIBLE);
                }
                mFragmentListLan.get(currentPosition).clickNext();//处理动画
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 点击下一道题
     *
     * @param position 当前题
     */
    public void setNextOK(int position) {
        // On the last question this does nothing, so finishing is left to the finish button or the
        // next arrow.
        if (position != mList.size() - 1) {//不是最后一条
            vp_card_lan.setCurrentItem(position + 1);
        }
    }

    /**
     * 答题正确
     *
     * @param position
     */
    public void answerSuccess(int position) {
        CardVOBean cardVOBean = new CardVOBean();
        cardVOBean.setQuestion_name(mList.get(position).getReport_problem());
        cardVOBean.setQuestion_id(mList.get(position).getId());
        // Result code 0 means done and 1 means not done. submitLogical counts the entries with 0
        // as the score.
        cardVOBean.setIs_correct(0);//0 完成   1未完成
        // answered is true when this question already has an entry. Only the first result per
        // question is kept, and later answers to it change nothing.
        boolean answered = false;
        for (CardVOBean bean : cardVOBeanList) {
            if (bean.getQuestion_id().equals(cardVOBean.getQuestion_id())) {
                answered = true;
                break;
            }
        }
        // A new entry is added only when no entry has the same question id. For example, a correct
        // answer followed by a wrong one to question "q1" keeps the first entry (0), and
        // total_score rises only once.
        if (cardVOBeanList.size() == 0 || !answered) {
            total_score++;
            cardVOBeanList.add(cardVOBean);
        }
    }

    /**
     * 答题错误
     *
     * @param position
     */
    public void answerFail(int position) {
        // Mirrors answerSuccess with result 1 and no score change. A question first answered
        // wrongly stays marked not done even if a correct answer follows.
        CardVOBean cardVOBean = new CardVOBean();
        cardVOBean.setQuestion_name(mList.get(position).getReport_problem());
        cardVOBean.setQuestion_id(mList.get(position).getId());
        cardVOBean.setIs_correct(1);//0 完成   1未完成
        boolean answered = false;
        for (CardVOBean bean : cardVOBeanList) {
            if (bean.getQuestion_id().equals(cardVOBean.getQuestion_id())) {
                answered = true;
                break;
            }
        }
        if (cardVOBeanList.size() == 0 || !answered) {
            cardVOBeanList.add(cardVOBean);
        }
    }

    /**
     * 提交完成跳转页面
     */
    private void goFinish(String report_train_id) {
        // The 500 ms delay runs on the pager's handler. Any playing voice is stopped before the
        // finish screen opens with the server's report_train_id, and this activity then closes.
        vp_card_lan.postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceManager.instance().stop();
                Intent intent = new Intent(SmallReportLanActivity.this, SmallReportFinishActivity.class);
                intent.putExtra("sceneId", sceneId);
                intent.putExtra("train_name", train_name);
                intent.putExtra("train_model", train_model);
                intent.putExtra("report_train_id", report_train_id);
                intent.putExtra("work_task_id", work_task_id);
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    /**
     * 提交
     */
    private void submitLogical() {
        //防重复点击
        if (submitSuccess || dataBean == null) return;
        // The flag is set before the request is built. A second call that arrives while the
        // request is pending returns at the guard above.
        submitSuccess = true;
        boolean showDialog = true;
        // Rebuilds the results in mList order and adds every entry whose id matches a question.
        // Entries for ids not in mList are left out.
        List<CardVOBean> cardVOBeanListNew = new ArrayList<>();
        for (BugReportProblemBean.ProblemBean problemBean : mList) {
            boolean answered = false;
            for (CardVOBean bean : cardVOBeanList) {
                if (problemBean.getId().equals(bean.getQuestion_id())) {
                    answered = true;
                    cardVOBeanListNew.add(bean);
                }
            }
            // A question with no entry gets a not-done entry, so the request always covers every
            // question.
            if (!answered) {
                CardVOBean cardVOBean = new CardVOBean();
                cardVOBean.setQuestion_name(problemBean.getReport_problem());
                cardVOBean.setQuestion_id(problemBean.getId());
                cardVOBean.setIs_correct(1);//0 完成   1未完成
                cardVOBeanListNew.add(cardVOBean);
            }
        }
        // The score sent is the count of done entries. For example, 4 questions with 2 correct, 1
        // wrong and 1 skipped send 4 cardVO entries and total_score "2".
        int right_number = 0;
        for (CardVOBean bean : cardVOBeanListNew) {
            if (bean.getIs_correct() == 0) {
                right_number += 1;
            }
        }
        Gson gson = new Gson();
        SceneAnswerRequestBean sceneAnswerBean = new SceneAnswerRequestBean();
        sceneAnswerBean.setUser_id(dataBean.getUser_id());
        sceneAnswerBean.setTotal_score(right_number + "");
        sceneAnswerBean.setTrain_name(train_name + "-小报告");
        sceneAnswerBean.setCardVO(cardVOBeanListNew);
        sceneAnswerBean.setTrain_model(train_model);
        sceneAnswerBean.setLogiCalId(sceneId);
        // Mode "3" shows its own loading dialog and attaches work_task_id. Setting showDialog to
        // false hands that choice to the observer below.
        if (train_model.equals("3")) {
            LoadingDialogLanUtil.showMessageProgressDialog(this, "作业提交中...");//作业提交中
            sceneAnswerBean.setWork_task_id(work_task_id);
            showDialog = false;
        }
        String jsons = gson.toJson(sceneAnswerBean);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsons);
        ApiEngine.getInstance().submitInvestigation(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<SubmitLogicalBean>(this, showDialog) {
            @Override
            public void onSuccess(SubmitLogicalBean resultBean) {
                // Mode "3" opened its loading dialog through LoadingDialogLanUtil, while this
                // dismissal goes through LoadingDialogUtil.
                LoadingDialogUtil.dismissProgressDialog();
                // Clearing the flag after a response allows a later submit.
                submitSuccess = false;
                // After a successful submit only modes "0" and "3" act. Any other mode stays on
                // this screen.
                if (train_model.equals("0")) {
                    goFinish(resultBean.getReport_train_id());
                } else if (train_model.equals("3")) {
                    String success_text = getResources().getString(R.string.txt_work_submit_success);//作业提交成功
                    ToastNewUtils.getInstance(SmallReportLanActivity.this).showGreenPicVerToast(success_text, R.mipmap.icon_good);
                    finish();
                }
            }

            @Override
            public void onError(String msg, String code) {
                LoadingDialogUtil.dismissProgressDialog();
                if (code.equals("-105")) {//无网络
                    NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                }
                // The flag is cleared after any error so the user can submit again, whether or not
                // a network dialog appeared.
                submitSuccess = false;
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth returning false, AndroidAutoSize scales this screen to a 375dp
        // height, the same baseline getResources applies.
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
