/*
 * Runs a card-question quiz for one training scene. It loads the scene's questions from the server
 * and builds one AnswerQuestionFragment per question into a non-swipeable ViewPager; the cards
 * change only through the back, next and finish buttons or setNextOK. Fragments report each
 * outcome through answerSuccess and answerFail, which fill cardVOBeanList; that list is seeded
 * from the caller and handed back to it. currentPosition, kept in step by the page listener, picks
 * which fragment is paused, resumed or stopped. submitLogical counts unanswered questions as
 * wrong, scores the records, posts them, then leaves the screen in a way that depends on
 * train_model.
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
import com.example.eastsound.adapter.QuestionPagerAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseCancelActivity;
import com.example.eastsound.bean.AnswerRequestBean;
import com.example.eastsound.bean.CardQuestionBean;
import com.example.eastsound.bean.CardVOBean;
import com.example.eastsound.bean.LoginUserBean;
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
 * Also implements CustomAdapt, so AutoSize scales this screen against a 667dp design height
 * instead of a width.
 */
public class AnswerQuestionActivity extends BaseCancelActivity implements View.OnClickListener, CustomAdapt {
    private ImageView im_back;
    private ImageView im_exit_game;
    private ImageView im_logical_train_next;
    private TextView tv_finish_train;
    private NoScrollViewPager vp_card;
    /**
     * Index i holds the fragment for mList.get(i); initData fills both lists together, so a pager
     * position indexes either list.
     */
    private List<AnswerQuestionFragment> mFragmentList = new ArrayList<>();
    private List<CardQuestionBean> mList = new ArrayList<>();
    private QuestionPagerAdapter mAdapter;
    private UtilShowAnim mUtilAnim;
    /**
     * Changed only in onPageSelected; it starts at 0 because the pager opens on the first card.
     */
    private int currentPosition = 0;//记录刷新前的位置
    private CardTransformer mTransformer;
    private String train_scene_id;
    /**
     * Grows by one for each question whose first record is a correct answer; the submitted score
     * is recomputed from the records in submitLogical.
     */
    private int total_score=0;
    private LoginUserBean dataBean;
    /**
     * Answer records from answerSuccess and answerFail, which add at most one per question_id; it
     * starts from the caller's list, so earlier answers still count.
     */
    private List<CardVOBean> cardVOBeanList=new ArrayList<>();
    /**
     * Falls back to "0" when the caller sends none; "3" changes the finish label, adds
     * work_task_id to the submit and closes with a toast on success.
     */
    private String train_model;
    private String work_task_id;
    private String train_name;
    private String level;
    private String levelId;
    /**
     * Set while a submit request is pending and reset in the error callback, or on success when
     * the screen stays open.
     */
    boolean submitSuccess=false;//防止重复提交
    @Override
    public Resources getResources() {
        // Converts the density on every resources lookup, with 667 as the design size and false
        // for height-based scaling, which matches getSizeInDp and isBaseOnWidth.
        AutoSizeCompat.autoConvertDensity((super.getResources()), 667, false);
        return super.getResources();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is added before setContentView, so the first layout is already full
        // screen.
        cancelView();
        setContentView(R.layout.activity_answer_question);
        // The logged-in user is stored as JSON; when nothing is stored, dataBean stays null.
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            dataBean = new Gson().fromJson(user, LoginUserBean.class);
        }
        initView();
    }
    private void cancelView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        im_back =  findViewById(R.id.im_back);
        im_back.setOnClickListener(this);
        im_exit_game =  findViewById(R.id.im_exit_game);
        im_exit_game.setOnClickListener(this);

        im_logical_train_next =  findViewById(R.id.im_logical_train_next);
        im_logical_train_next.setOnClickListener(this);
        tv_finish_train =  findViewById(R.id.tv_finish_train);
        tv_finish_train.setOnClickListener(this);

        vp_card =  findViewById(R.id.vp_card);

        // Turns off swiping, so the page changes only through setCurrentItem calls in this class.
        vp_card.setScroll(false);
        // The pager gets an empty adapter before the questions arrive; initData installs a new
        // adapter once they load.
        initViewPager();
        Bundle extras = getIntent().getExtras();
        train_scene_id=extras.getString("train_scene_id");
        train_name=extras.getString("train_name");
        level=extras.getString("level");
        levelId=extras.getString("levelId");
        train_model=extras.getString("train_model");
        work_task_id=extras.getString("work_task_id");
        if(TextUtils.isEmpty(train_model)){
            train_model="0";

        }
        if(train_model.equals("3")){
            tv_finish_train.setText("提交");
        }else {
            tv_finish_train.setText("完成训练");
        }
        // A missing list extra becomes an empty list, so the size checks and loops below can run
        // on it.
        cardVOBeanList=(List<CardVOBean>) extras.getSerializable("cardVOBeanList");
        if(cardVOBeanList==null){
            cardVOBeanList=new ArrayList<>();
        }
        // The request goes out last because it needs train_scene_id from the extras read above.
        getCardQuestion();
    }
    private void initData() {
        // With no questions there is no card to show or start; the empty pager stays.
        if (mList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            CardQuestionBean questionBean=mList.get(i);
            AnswerQuestionFragment fragment = new AnswerQuestionFragment();
            fragment.setData(i,mList.size(),questionBean,cardVOBeanList);
            mFragmentList.add(fragment);//添加值
        }

        mAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), mFragmentList);
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(1000);
        scroller.initViewPagerScroll(vp_card);
        vp_card.setAdapter(mAdapter);
        // The pager does not report the first page as selected, so the first card is started by
        // hand; onPageSelected starts each later card.
        mFragmentList.get(0).clickNext();
    }
    /**
     * Fetches the scene's questions with the observer's loading dialog. On success it replaces
     * mList and builds the cards. An error only shows the network dialog, and only for code
     * "-105".
     */
    private void getCardQuestion() {
        Map<String, String> params = new HashMap<>();
        params.put("train_scene_id", train_scene_id);
        ApiEngine.getInstance().getCardQuestion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CardQuestionBean>>(this,true) {
                    @Override
                    public void onSuccess(List<CardQuestionBean> resp) {

                        mList.clear();
                        mList.addAll(resp);
                        initData();
                    }

                    @Override
                    public void onError(String errMsg,String code) {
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_back) {
            // Fragments exist only after the questions load, so the size check guards every lookup
            // by currentPosition.
            if(mFragmentList.size()>0){
                mFragmentList.get(currentPosition).stopPlay();
            }
            backClick();

        }  else if (id == R.id.im_exit_game) {
            exitTrain();

        }  else if (id == R.id.im_logical_train_next) {
            if(mFragmentList.size()>0){
                mFragmentList.get(currentPosition).stopPlay();
            }
            nextClick();

        }  else if (id == R.id.tv_finish_train) {

            // Submits at once only when the records reach the question count; otherwise the user
            // confirms first. For example, with 5 questions and 3 records the dialog opens, and
            // confirming submits the 2 missing ones as wrong.
            if(cardVOBeanList.size()==0){
                showNextDialog();
            }else {
                if(cardVOBeanList.size()<mList.size()){
                    showNextDialog();
                }else {
                    submitLogical();
                }
            }

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the back button and is consumed, so the system
        // does not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mFragmentList.size()>0){
                mFragmentList.get(currentPosition).stopPlay();
            }
            backClick();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }
    /**
     * On the first card it returns result 1001 with the current records and closes; on any later
     * card it steps back one card.
     */
    private void backClick() {

        if(currentPosition==0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("cardVOBeanList", (Serializable) cardVOBeanList);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(1001, intent);
            finish();
        }else {
            vp_card.setCurrentItem(currentPosition - 1);
        }
    }
    private void nextClick() {

        // On the last card it follows the same rule as the finish button; on any other card it
        // moves one card forward.
        if(currentPosition==(mList.size()-1)){
            //提交
            if(cardVOBeanList.size()==0){
                showNextDialog();
            }else {
                if(cardVOBeanList.size()<mList.size()){
                    showNextDialog();
                }else {
                    submitLogical();
                }
            }
        }else {
            vp_card.setCurrentItem(currentPosition + 1);
        }

    }

    private void showNextDialog() {
        // The dialog's label matches the finish button for the mode. Confirm submits, and cancel
        // leaves the user on the card.
        DialogUtils.showLogicalNextDialog(this, train_model.equals("3")? "提交":"完成训练", new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                submitLogical();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Pauses the current card with clickStop before the exit dialog. The confirm callback resumes
     * the card and stays; the cancel callback closes with RESULT_OK and submits nothing.
     */
    private void exitTrain() {

        if(mFragmentList.size()>0){
            mFragmentList.get(currentPosition).clickStop();
        }
        DialogUtils.showLogicalExitDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                if(mFragmentList.size()>0){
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

        mAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), mFragmentList);
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(1000);
        scroller.initViewPagerScroll(vp_card);
        vp_card.setAdapter(mAdapter);
        mTransformer = new CardTransformer();
        vp_card.setPageTransformer(true, mTransformer);
        // setTransformerType returns an off-screen page limit, which is applied to the pager.
        int mOffScreenLimit = mTransformer.setTransformerType(5);
        vp_card.setOffscreenPageLimit(mOffScreenLimit);
        vp_card.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //SCROLL_STATE_IDLE=0  SCROLL_STATE_DRAGGING=1滚动中
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The last card shows the finish button in place of next; then the newly selected
                // card is started.
                if (currentPosition == mList.size() - 1) {
                    tv_finish_train.setVisibility(View.VISIBLE);
                    im_logical_train_next.setVisibility(View.GONE);

                } else {
                    tv_finish_train.setVisibility(View.GONE);
                    im_logical_train_next.setVisibility(View.VISIBLE);

                }
                mFragmentList.get(currentPosition).clickNext();
            }
        });
    }
    /**
     * The parameter hides the field, so the position the caller passes decides the move; on the
     * last card nothing happens and finishing is left to the user.
     */
    public void setNextOK(int currentPosition){
        if(currentPosition!=(mList.size()-1)){
            vp_card.setCurrentItem(currentPosition + 1);
        }

    }

    /**
     * Here is_correct 0 marks a correct answer, which submitLogical counts. Only the first record
     * for a question is kept, so a question answered wrong and then right stays at 1.
     */
    public void answerSuccess(int position) {
        CardVOBean bean=new CardVOBean();
        bean.setCard_img(mList.get(position).getCard_img());
        bean.setCardId(mList.get(position).getCard_id());
        bean.setQuestion_name(mList.get(position).getQuestion_name());
        bean.setQuestion_id(mList.get(position).getId());
        bean.setIs_correct(0);
        boolean isContaint=false;
        for (CardVOBean cardVOBean:cardVOBeanList) {
            if(cardVOBean.getQuestion_id().equals(bean.getQuestion_id())){
                isContaint=true;
                break;
            }
        }
        if(cardVOBeanList.size()==0||!isContaint){
            total_score=total_score+1;
            cardVOBeanList.add(bean);
        }
    }

    /**
     * Records is_correct 1 under the same first-record rule as answerSuccess, and leaves
     * total_score unchanged.
     */
    public void answerFail(int position) {

        CardVOBean bean=new CardVOBean();
        bean.setCard_img(mList.get(position).getCard_img());
        bean.setCardId(mList.get(position).getCard_id());
        bean.setQuestion_name(mList.get(position).getQuestion_name());
        bean.setQuestion_id(mList.get(position).getId());
        bean.setIs_correct(1);
        boolean isContaint=false;
        for (CardVOBean cardVOBean:cardVOBeanList) {
            if(cardVOBean.getQuestion_id().equals(bean.getQuestion_id())){
                isContaint=true;
                break;
            }
        }
        if(cardVOBeanList.size()==0||!isContaint){
            cardVOBeanList.add(bean);
        }

    }
    /**
     * After a 1-second delay posted on the pager, it stops voice playback, opens
     * FinishTrainActivity with the report id and score, and closes with RESULT_OK.
     */
    private void goFinish(String report_train_id,int scoreResult){

        vp_card.postDelayed(new Runnable() {
            @Override
            public void run() {
                VoiceManager.instance().stop();
                Intent intent = new Intent(AnswerQuestionActivity.this, FinishTrainActivity.class);

                Bundle b = new Bundle();
                b.putString("report_train_id", report_train_id);
                b.putInt("total_score", scoreResult);
                b.putString("train_scene_id", train_scene_id);
                b.putString("train_name", train_name);
                b.putString("level", level);
                b.putString("levelId", levelId);

                intent.putExtras(b);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        },1000);
    }
    /**
     * Guard against double submission: the flag is set before any work and cleared only in the
     * request callbacks, and not when a success leaves the screen, so taps on the finish button,
     * the next button or the dialog while a request is in flight or the screen is closing do
     * nothing.
     */
    private void submitLogical() {
        if(submitSuccess){
            return;
        }
        submitSuccess=true;
        boolean showLoading=true;
        // Builds the payload in question order from every record whose question_id matches each
        // question.
        List<CardVOBean> newlist=new ArrayList<>();
        for (CardQuestionBean bean:mList) {
            boolean isAdd=false;
            for (CardVOBean cartVOBean:cardVOBeanList) {
                if(bean.getId().equals(cartVOBean.getQuestion_id())){
                    newlist.add(cartVOBean);
                    isAdd=true;
                }
            }
            // A question with no record is sent as wrong, with is_correct 1.
            if(!isAdd){
                CardVOBean newBean=new CardVOBean();
                newBean.setCard_img(bean.getCard_img());
                newBean.setCardId(bean.getCard_id());
                newBean.setQuestion_name(bean.getQuestion_name());
                newBean.setQuestion_id(bean.getId());
                newBean.setIs_correct(1);
                newlist.add(newBean);
            }

        }
        // Counts the correct entries; for example, 4 questions with 2 right, 1 wrong and 1
        // unanswered give a score of 2.
        int scoreResult=0;
        for (CardVOBean bean:newlist) {
            if(bean.getIs_correct()==0){
                scoreResult++;
            }
        }

        Gson gson = new Gson();
        AnswerRequestBean answerRequestBean=new AnswerRequestBean();
        answerRequestBean.setUser_id(dataBean.getUser_id());
        answerRequestBean.setLevel(level);
        answerRequestBean.setTotal_score(scoreResult+"");
        //训练集合的名称
        answerRequestBean.setTrain_name(train_name);
        answerRequestBean.setCardVO(newlist);
        answerRequestBean.setTrain_model(train_model);
        answerRequestBean.setLogiCalId(train_scene_id);
        // Mode "3" sends work_task_id and shows a blocking progress dialog. The observer is also
        // created without its own loading dialog for this mode.
        if(train_model.equals("3")){
            showLoading=false;
            answerRequestBean.setWork_task_id(work_task_id);
            LoadingDialogUtil.showMessageProgressDialog(AnswerQuestionActivity.this,"作业提交中...");


        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(answerRequestBean));
        // Copied to a final local so the anonymous observer can read it.
        int finalScoreResult = scoreResult;
        ApiEngine.getInstance().submitLogical(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitLogicalBean>(this,showLoading) {
                    @Override
                    public void onSuccess(SubmitLogicalBean resp) {
                        LoadingDialogUtil.dismissProgressDialog();
                        // Mode "0" opens the finish screen and mode "3" closes with a success
                        // toast; both leave the guard set. Any other mode stays on this screen,
                        // and the reset allows another submit.
                        if(train_model.equals("0")){
                            goFinish(resp.getReport_train_id(), finalScoreResult);
                        }else if(train_model.equals("3")){
                            setResult(RESULT_OK);
                            ToastNewUtils.getInstance(AnswerQuestionActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_work_submit_success), R.mipmap.icon_good);
                            finish();
                        }else {
                            submitSuccess=false;
                        }
                    }

                    @Override
                    public void onError(String errMsg,String code) {
                        LoadingDialogUtil.dismissProgressDialog();
                        if (code.equals("-105")) {//无网络
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                        // Any error clears the guard, so the user can submit again.
                        submitSuccess=false;
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
    @Override
    public float getSizeInDp() {
        // The design height in dp that AutoSize scales this screen against.
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        // false makes AutoSize scale by height, matching the height-based conversion in
        // getResources.
        return false;
    }
}
