/*
 * Shows one scene-training record in a portrait or a landscape copy of the same layout, and
 * switches which copy is visible as the device rotates. onCreate reads the report id and training
 * mode from the intent; initView binds both copies and starts getLogicalDetails. The response
 * fills the word and question lists that each pair of adapters shares, then setDataView writes the
 * summary texts and sizes the lists. The listen buttons toggle the card audio through
 * VoiceManager, with currentPlay, currentPlayIm and currentAnim tracking the speaker icon;
 * rotation, an EventBus "stopPlayVoice" event and onDestroy stop it. The share button opens a
 * bottom popup that shares a web link through the Umeng SDK, and a success result appears as a
 * toast in the next onResume.
 */
package com.example.eastsound.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.adapter.SceneQuestionAdapter;
import com.example.eastsound.adapter.SceneTrainDetailAdapter;
import com.example.eastsound.adapter.SceneTrainDetailLanAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseCancelActivity;
import com.example.eastsound.bean.SceneVocabularyDetailBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.PopWindows;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.util.voiceclick.VoiceManager;
import com.example.eastsound.widget.SizeUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Class: SceneRecordDetailActivity
 * @Package: com.example.eastsound.ui.activity
 * @Description: 练习记录详情
 */
public class SceneRecordDetailActivity extends BaseCancelActivity implements View.OnClickListener , CancelAdapt {
    /**
     * Record id taken from the intent extra "report_train_id" and sent to the detail request under
     * the key "report_id".
     */
    private String report_train_id ;
    /**
     * Training mode from the intent; when it equals "3", initView hides both share buttons.
     */
    private String train_model ;
    private RelativeLayout rl_back;
    private TextView tv_right;
    private TextView tv_title;

    /**
     * Portrait adapters; the word adapter reads dataList and the question adapter reads
     * questionList, the same list objects the landscape adapters use.
     */
    private SceneTrainDetailAdapter trainDetailAdapter;
    private SceneQuestionAdapter sceneQuestionAdapter;
    private TextView tv_complete_words;
    private TextView tv_date;
    private TextView tv_card_name;
    private TextView tv_score;
    private RelativeLayout rl_card_img;
    private RelativeLayout rl_listen_story;
    private ImageView im_voice_story;
    private TextView tv_tell_story;
    private RelativeLayout rl_words ;
    private RelativeLayout rl_scene ;
    private RecyclerView recycler_view ;
    private RecyclerView rv_question ;
    /**
     * Shared by trainDetailAdapter and trainDetailAdapter_lan, so after each change to it both
     * adapters must be notified.
     */
    private List<SceneVocabularyDetailBean.MapSceneVocabularyBean> dataList = new ArrayList<>();
    /**
     * Shared by both SceneQuestionAdapter instances; its size also drives the question list and
     * scene block heights in setDataView.
     */
    private List<SceneVocabularyDetailBean.ListBean> questionList = new ArrayList<>();

    /**
     * Roots of the portrait and landscape copies of the page; exactly one is made visible in
     * onCreate and onConfigurationChanged, and the other is GONE.
     */
    private View include_ver ;
    private View include_lan ;
    private RelativeLayout rl_back_lan ;
    private TextView tv_right_lan ;
    private TextView tv_title_lan ;
    private TextView tv_complete_words_lan ;
    private TextView tv_date_lan ;
    private TextView tv_card_name_lan ;
    private TextView tv_score_lan ;
    private RelativeLayout rl_card_img_lan ;
    private RelativeLayout rl_listen_story_lan ;
    private ImageView im_voice_story_lan ;
    private TextView tv_tell_story_lan ;
    private RelativeLayout rl_words_lan ;
    private RelativeLayout rl_scene_lan ;
    private RecyclerView recycler_view_lan ;
    private RecyclerView rv_question_lan ;
    private SceneTrainDetailLanAdapter trainDetailAdapter_lan;
    private SceneQuestionAdapter sceneQuestionAdapter_lan;
    /**
     * "ver" or "lan", set together with the visible include whenever the orientation is applied.
     */
    private String orientationStr = "ver";

    /**
     * 1 while the card audio is playing and 0 otherwise; the listen buttons use it to choose
     * between starting and releasing playback, and the player callbacks reset it to 0.
     */
    private int currentPlay = 0;
    /**
     * Both URLs come from the first card in the response and stay empty until it arrives, so the
     * listen buttons show the "no audio" toast before loading finishes.
     */
    private String cardImgUrl = "";
    private String cardAudioUrl = "";
    /**
     * Speaker icon whose background is currently the animation, and that animation; notifyAnim
     * restores the icon and clears both.
     */
    private ImageView currentPlayIm;
    private AnimationDrawable currentAnim;
    /**
     * Last big-image dialog, kept so a rotation can tell whether it is open and reopen it in the
     * layout for the new orientation.
     */
    private AlertDialog mAlertDialog;

    /**
     * Set by umShareListener.onResult and read then cleared in onResume, so the success toast
     * shows once when the user returns from the share target.
     */
    private boolean isSharedSucced = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run after setContentView and after both intent extras are read, because it
        // looks up views and checks train_model.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_record_detail);
        report_train_id = getIntent().getStringExtra("report_train_id");
        train_model = getIntent().getStringExtra("train_model");
        initView();
        // Applies the current orientation once at start: landscape shows the landscape copy with a
        // full-screen window, portrait shows the portrait copy with the flag cleared, and any
        // other value leaves both includes as the layout XML defines them.
        Configuration configuration = getResources().getConfiguration();
        int ori = configuration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//判断是横屏
            if (include_ver != null && include_lan != null) {
                include_ver.setVisibility(View.GONE);
                include_lan.setVisibility(View.VISIBLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                orientationStr = "lan";
            }
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//判断是 竖屏
            if (include_ver != null && include_lan != null) {
                include_lan.setVisibility(View.GONE);
                include_ver.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                orientationStr = "ver";
            }
        }
    }

    @Override
    protected void onResume() {
        // Lets the sensor pick the orientation again each time the page returns to the front.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onResume();
        // Chooses the landscape or portrait variant of the green success toast to match the
        // current orientation.
        if(isSharedSucced){
            //分享成功
            int ori = SceneRecordDetailActivity.this.getResources().getConfiguration().orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {//判断是横屏
                ToastNewUtils.getInstance(SceneRecordDetailActivity.this).showGreenPicLanToast(getResources().getString(R.string.txt_share_success), R.mipmap.icon_good);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//判断是 竖屏
                ToastNewUtils.getInstance(SceneRecordDetailActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_share_success), R.mipmap.icon_good);
            }
        }
        // Cleared whether or not the toast was shown, so a later resume does not repeat it.
        isSharedSucced = false;
    }

    @Override

    public void onConfigurationChanged(Configuration newConfig) {
        // Handles rotation in place: swaps the visible layout copy, reopens an open big-image
        // dialog with the layout for the new orientation, and stops playback.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//判断是横屏
            orientationStr = "lan" ;
            if (include_ver != null && include_lan != null) {
                include_ver.setVisibility(View.GONE);
                include_lan.setVisibility(View.VISIBLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // The open dialog was built with the old orientation's layout, so it is dismissed and
            // rebuilt with the same cardImgUrl.
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
                showBigScenceLanDialog(this, cardImgUrl);
            }

            // The animated icon belongs to the copy that is now hidden, so playback is stopped,
            // the icon restored and the flag reset instead of carrying the state across.
            if(currentPlay ==1) {
                notifyAnim();
                VoiceManager.instance().onDestory(cardAudioUrl);
                currentPlay = 0;
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//判断是 竖屏
            orientationStr = "ver" ;
            if (include_ver != null && include_lan != null) {
                include_lan.setVisibility(View.GONE);
                include_ver.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
                showBigScenceDialog(this,cardImgUrl);
            }

            if(currentPlay ==1){
                notifyAnim();
                VoiceManager.instance().onDestory(cardAudioUrl);
                currentPlay = 0;
            }
        }
    }

    /**
     * Binds both layout copies in the same order: title bar, summary texts, card image and listen
     * buttons, then a vertical word list and a vertical question list each. The network request
     * starts only at the end, after all four adapters exist, because its success handler notifies
     * every one of them.
     */
    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_record_detail);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.txt_share);
        tv_right.setOnClickListener(this);
        //训练模式为3时隐藏分享
        if(train_model.equals("3")){
            tv_right.setVisibility(View.GONE);
        }
        tv_complete_words = findViewById(R.id.tv_complete_words);
        tv_date = findViewById(R.id.tv_date);
        tv_card_name = findViewById(R.id.tv_card_name);
        tv_score = findViewById(R.id.tv_score);
        rl_card_img = findViewById(R.id.rl_card_img);
        rl_card_img.setOnClickListener(this);
        rl_listen_story = findViewById(R.id.rl_listen_story);
        rl_listen_story.setOnClickListener(this);
        im_voice_story = findViewById(R.id.im_voice_story);
        tv_tell_story = findViewById(R.id.tv_tell_story);
        rl_words = findViewById(R.id.rl_words);
        rl_scene = findViewById(R.id.rl_scene);
        recycler_view = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        // Both word adapters are given dataList itself, so filling that list later and calling
        // notifyDataSetChanged updates both copies.
        trainDetailAdapter = new SceneTrainDetailAdapter(dataList);
        recycler_view.setAdapter(trainDetailAdapter);
        rv_question = findViewById(R.id.rv_question);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_question.setLayoutManager(layoutManager1);
        sceneQuestionAdapter = new SceneQuestionAdapter(questionList);
        rv_question.setAdapter(sceneQuestionAdapter);


        include_ver = findViewById(R.id.include_ver);
        include_lan = findViewById(R.id.include_lan);
        rl_back_lan = findViewById(R.id.rl_back_lan);
        rl_back_lan.setOnClickListener(this);
        tv_title_lan = findViewById(R.id.tv_title_lan);
        tv_title_lan.setText(R.string.txt_record_detail);
        tv_right_lan = findViewById(R.id.tv_right_lan);
        tv_right_lan.setText(R.string.txt_share);
        tv_right_lan.setOnClickListener(this);
        //训练模式为3时隐藏分享
        if(train_model.equals("3")){
            tv_right_lan.setVisibility(View.GONE);
        }

        tv_complete_words_lan = findViewById(R.id.tv_complete_words_lan);
        tv_date_lan = findViewById(R.id.tv_date_lan);
        tv_card_name_lan = findViewById(R.id.tv_card_name_lan);
        tv_score_lan = findViewById(R.id.tv_score_lan);
        rl_card_img_lan = findViewById(R.id.rl_card_img_lan);
        rl_card_img_lan.setOnClickListener(this);
        rl_listen_story_lan = findViewById(R.id.rl_listen_story_lan);
        rl_listen_story_lan.setOnClickListener(this);
        im_voice_story_lan = findViewById(R.id.im_voice_story_lan);
        tv_tell_story_lan = findViewById(R.id.tv_tell_story_lan);
        rl_words_lan = findViewById(R.id.rl_words_lan);
        rl_scene_lan = findViewById(R.id.rl_scene_lan);
        recycler_view_lan = findViewById(R.id.recycler_view_lan);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler_view_lan.setLayoutManager(layoutManager3);
        trainDetailAdapter_lan = new SceneTrainDetailLanAdapter(dataList);
        recycler_view_lan.setAdapter(trainDetailAdapter_lan);
        rv_question_lan = findViewById(R.id.rv_question_lan);
        LinearLayoutManager layoutManager4 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_question_lan.setLayoutManager(layoutManager4);
        sceneQuestionAdapter_lan = new SceneQuestionAdapter(questionList);
        rv_question_lan.setAdapter(sceneQuestionAdapter_lan);
        // Called once per initView call; its success path fills the shared lists and then calls
        // setDataView.
        getLogicalDetails();
    }

    @Override
    public void onClick(View v) {
        // Back buttons of both copies close the page, and both share buttons open the same popup;
        // the image and listen buttons use the dialog or toast variant for their own orientation.
        switch (v.getId()) {
            case R.id.rl_back:
            case R.id.rl_back_lan:
                finish();
                break;
            case R.id.rl_card_img: //大图展示
                showBigScenceDialog(this,cardImgUrl);
                break;
            case R.id.rl_card_img_lan: //大图展示
                showBigScenceLanDialog(this,cardImgUrl);
                break;
            case R.id.rl_listen_story:
                // With no audio URL only a red toast is shown and currentPlay is left unchanged.
                if(TextUtils.isEmpty(cardAudioUrl)){
                    ToastNewUtils.getInstance(this).showRedTextVerToast(getResources().getString(R.string.txt_have_no_video));
                }else {
                    // Any playback is stopped and the icon reset first. Then currentPlay decides
                    // the action: 1 releases the audio and sets it to 0, 0 sets it to 1, starts
                    // the icon animation and plays cardAudioUrl. Pressing the button twice
                    // therefore starts and then stops the story.
                    VoiceManager.instance().stop();
                    trainDetailAdapter.setNewData(dataList);
                    notifyAnim();
                    if (currentPlay == 1) {
                        VoiceManager.instance().onDestory(cardAudioUrl);
                        currentPlay = 0;
                    }else{
                        currentPlay =1;
                        playVoiceAnim(im_voice_story);//开启动画
                        //播放音频
                        playVoice(cardAudioUrl);
                    }
                }
                break;
            case R.id.rl_listen_story_lan:
                // Landscape twin of the case above, using the landscape toast, adapter and speaker
                // icon.
                if(TextUtils.isEmpty(cardAudioUrl)){
                    ToastNewUtils.getInstance(this).showRedTextLanToast(getResources().getString(R.string.txt_have_no_video));
                }else {
                    VoiceManager.instance().stop();
                    trainDetailAdapter_lan.setNewData(dataList);
                    notifyAnim();
                    if (currentPlay == 1) {
                        VoiceManager.instance().onDestory(cardAudioUrl);
                        currentPlay = 0;
                    }else {
                        currentPlay =1;
                        playVoiceAnim(im_voice_story_lan);//开启动画
                        //播放音频
                        playVoice(cardAudioUrl);
                    }
                }
                break;
            case R.id.tv_right:
            case R.id.tv_right_lan:
                showsharePop();
                break;
        }
    }

    /**
     * 播放音频
     */
    private void playVoice(String audioSrc) {
        // The listener resets currentPlay and the icon when playback finishes or fails; a stop
        // gets no reaction here because the callers reset that state themselves.
        VoiceManager.instance().addVoicePlayListener(new VoiceManager.VoicePlayListener() {
            @Override
            public void onFinishPlay(String voiceUrl) {
                currentPlay = 0;
                notifyAnim();
            }

            @Override
            public void onErrorPlay() {
                currentPlay = 0;
                notifyAnim();
            }

            @Override
            public void onStopPlay(String voiceUrl) {

            }
        });
        VoiceManager.instance().play(audioSrc, true);
    }

    /**
     * 播放音频的时候对应的图片
     */
    private void playVoiceAnim(ImageView im_anim) {
        // Restores the previously animated icon to the static speaker picture before the new icon
        // takes over, so only one icon animates.
        if (currentPlayIm != null) {
            currentPlayIm.setBackgroundResource(R.mipmap.icon_trumpet_three);
        }
        currentPlayIm = im_anim;
        currentPlayIm.setBackgroundResource(R.drawable.trumpet_anim);
        if (currentAnim != null && currentAnim.isRunning()) {
            currentAnim.stop();
            currentAnim = null;
        }
        // The cast needs R.drawable.trumpet_anim to inflate as an AnimationDrawable; the
        // background must be set before getBackground is read.
        currentAnim = (AnimationDrawable) currentPlayIm.getBackground();
        currentAnim.start();
    }

    /**
     * 播放结束的时候恢复成初始的状态
     */
    private void notifyAnim() {
        // Safe to call when nothing is playing, because both steps check for null first; it runs
        // before starting, after stopping, and from the player callbacks.
        if (currentPlayIm != null) {
            currentPlayIm.setBackgroundResource(R.mipmap.icon_trumpet_three);
            currentPlayIm = null;
        }

        if (currentAnim != null && currentAnim.isRunning()) {
            currentAnim.stop();
            currentAnim = null;
        }
    }

    /**
     * 场景单词练习-详情
     */
    private void getLogicalDetails() {
        // Requests the record detail on an IO thread and handles the result on the main thread,
        // which both the view updates and the adapter notifications require.
        Map<String, String> params = new HashMap<>();
        params.put("report_id", report_train_id);
        ApiEngine.getInstance().getSceneVocabularyDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SceneVocabularyDetailBean>(this, true) {
                    @Override
                    public void onSuccess(SceneVocabularyDetailBean sceneVocabularyDetailBean) {
                        List<SceneVocabularyDetailBean.MapSceneVocabularyBean> listBeans = sceneVocabularyDetailBean.getMapSceneVocabulary();
                        // The list is cleared before adding, so a repeated response replaces the
                        // words instead of appending duplicates.
                        dataList.clear();
                        dataList.addAll(listBeans);
                        trainDetailAdapter.notifyDataSetChanged();
                        trainDetailAdapter_lan.notifyDataSetChanged();

                        // Image, audio and question list all come from the first entry of
                        // getCardVO.
                        cardImgUrl = sceneVocabularyDetailBean.getCardVO().get(0).getCard_img();
                        cardAudioUrl = sceneVocabularyDetailBean.getCardVO().get(0).getAudio();
                        List<SceneVocabularyDetailBean.ListBean> list = sceneVocabularyDetailBean.getCardVO().get(0).getList();
                        // Numbers the questions by changing the response beans in place; for names
                        // "a" and "b" the list shows "1.a" and "2.b".
                        for(int i=0; i < list.size() ; i++){
                            list.get(i).setQuestion_name((i+1)+"."+list.get(i).getQuestion_name());
                        }
                        questionList.clear();
                        questionList.addAll(list);
                        sceneQuestionAdapter.notifyDataSetChanged();
                        sceneQuestionAdapter_lan.notifyDataSetChanged();

                        // Runs last because it reads dataList, questionList and cardAudioUrl,
                        // which are all filled above.
                        setDataView(sceneVocabularyDetailBean);
                    }

                    @Override
                    public void onError(String msg, String errorcode) {
                        // Only error code "-105" gets a dialog, shown on whatever activity
                        // MyActivityManager reports as current; other errors show nothing here.
                        if (errorcode.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void setDataView(SceneVocabularyDetailBean sceneVocabularyDetailBean) {
        // Both word counts come from dataList.size(), so this must run after dataList is filled.
        tv_complete_words.setText(getString(R.string.txt_scene_record_finish_words,dataList.size()));
        tv_complete_words_lan.setText(getString(R.string.txt_scene_record_finish_words,dataList.size()));

        // The story label depends only on whether an audio URL came back: empty gives "not
        // recorded", otherwise "tell the story".
        if(TextUtils.isEmpty(cardAudioUrl)){
            tv_tell_story.setText("未录音");
            tv_tell_story_lan.setText("未录音");
        }else{
            tv_tell_story.setText("讲故事");
            tv_tell_story_lan.setText("讲故事");
        }

        String create_time = sceneVocabularyDetailBean.getCreate_time() ;
        // Keeps only the text before the first space; a value without a space is shown unchanged.
        if(create_time.contains(" ")){
            String[] split = create_time.split(" ");
            tv_date.setText(split[0]);
            tv_date_lan.setText(split[0]);
        }else{
            tv_date.setText(create_time);
            tv_date_lan.setText(create_time);
        }

        // An empty level or the literal text "null" shows only the training name; otherwise level
        // and name are joined by one space.
        if(TextUtils.isEmpty(sceneVocabularyDetailBean.getLevel()) || sceneVocabularyDetailBean.getLevel().equals("null")){
            tv_card_name.setText(sceneVocabularyDetailBean.getTrain_name());
            tv_card_name_lan.setText(sceneVocabularyDetailBean.getTrain_name());
        }else {
            tv_card_name.setText(sceneVocabularyDetailBean.getLevel()+" "+sceneVocabularyDetailBean.getTrain_name());
            tv_card_name_lan.setText(sceneVocabularyDetailBean.getLevel()+" "+sceneVocabularyDetailBean.getTrain_name());
        }

        // Counts the questions whose is_correct is exactly "0"; empty or other values are not
        // counted. Three questions marked "0", "1", "0" give a score of 2.
        int correctAll = 0 ;
        for(SceneVocabularyDetailBean.ListBean record: questionList){
            if(!TextUtils.isEmpty(record.getIs_correct()) && record.getIs_correct().equals("0")){
                correctAll++;
            }
        }

        tv_score.setText(correctAll+"");
        tv_score_lan.setText(correctAll+"");


        // The lists get fixed heights instead of wrapping their content: each row is 44dp, so five
        // words make the portrait word list 220dp tall.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recycler_view.getLayoutParams();
        int h = SizeUtil.dp2px(this, 44);
        layoutParams.height = h * dataList.size();
        recycler_view.setLayoutParams(layoutParams);

        //20 + 84 父布局多高
        LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) rl_words.getLayoutParams();
        // The word block adds 104dp for its header and padding, so five words make it 220 + 104 =
        // 324dp.
        layoutParams0.height = h * dataList.size() + SizeUtil.dp2px(this, 104);
        rl_words.setLayoutParams(layoutParams0);


        RelativeLayout.LayoutParams layoutParamslan = (RelativeLayout.LayoutParams) recycler_view_lan.getLayoutParams();
        int hLan = SizeUtil.dp2px(this, 44);
        // The landscape word list adds 60dp on top of its rows, so five words make it 280dp, while
        // its block uses the same 324dp as portrait.
        layoutParamslan.height = hLan * dataList.size() + SizeUtil.dp2px(this, 60);
        recycler_view_lan.setLayoutParams(layoutParamslan);

        //20 + 84 父布局多高
        LinearLayout.LayoutParams layoutParamsOlan = (LinearLayout.LayoutParams) rl_words_lan.getLayoutParams();
        layoutParamsOlan.height = hLan * dataList.size() + SizeUtil.dp2px(this, 104);
        rl_words_lan.setLayoutParams(layoutParamsOlan);

        //问题的列表
        FrameLayout.LayoutParams leftlayoutParams1 = (FrameLayout.LayoutParams) rv_question.getLayoutParams();
        int questionRowHeight = SizeUtil.dp2px(this, 44);
        // The question list is also 44dp per row, so three questions make it 132dp.
        leftlayoutParams1.height = questionRowHeight * questionList.size();
        rv_question.setLayoutParams(leftlayoutParams1);

        //问题的列表-lan
        FrameLayout.LayoutParams leftlayoutParams1lan = (FrameLayout.LayoutParams) rv_question_lan.getLayoutParams();
        leftlayoutParams1lan.height = questionRowHeight* questionList.size();
        rv_question_lan.setLayoutParams(leftlayoutParams1lan);

        //场景描述的列表
        LinearLayout.LayoutParams layoutParamsScence= (LinearLayout.LayoutParams) rl_scene.getLayoutParams();
        // The scene block adds 55dp to the question rows, so three questions make it 187dp; the
        // landscape block below uses the same numbers.
        layoutParamsScence.height =  questionRowHeight* questionList.size() + SizeUtil.dp2px(this, 55);
        rl_scene.setLayoutParams(layoutParamsScence);

        //场景描述的列表-lan
        LinearLayout.LayoutParams layoutParamsScencelan= (LinearLayout.LayoutParams) rl_scene_lan.getLayoutParams();
        layoutParamsScencelan.height =  questionRowHeight* questionList.size() + SizeUtil.dp2px(this, 55);
        rl_scene_lan.setLayoutParams(layoutParamsScencelan);
    }

    /**
     * 显示大图
     */
    public void showBigScenceDialog(Context context, String iamgeUrl) {
        // Builds a full-screen dialog showing the card image, loaded as a bitmap by Glide, with a
        // close button. It shows first and sets its content view afterwards, so the inflated
        // layout replaces the window content installed on show. The dialog is stored in
        // mAlertDialog for rotation handling. Touching outside does not close it, but the back key
        // does.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullScreenDialogStyle);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_big_scence_pic, null);
        ImageView im_pic = (ImageView) dialogView.findViewById(R.id.im_pic); //展示的图片
        Glide.with(context).load(iamgeUrl).asBitmap().into(im_pic);
        ImageView im_close = (ImageView) dialogView.findViewById(R.id.im_close); //关闭
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAlertDialog.setCanceledOnTouchOutside(false) ;
        mAlertDialog.setCancelable(true);
        mAlertDialog.show();
        // Clears FLAG_NOT_FOCUSABLE so the dialog window can take focus and key input.
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mAlertDialog.getWindow().setContentView(dialogView, params);

        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 显示大图
     */
    public void showBigScenceLanDialog(Context context, String iamgeUrl) {
        // Same as showBigScenceDialog but inflates the landscape layout; onConfigurationChanged
        // and the landscape image button use it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullScreenDialogStyle);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_big_scence_pic_lan, null);
        ImageView im_pic = (ImageView) dialogView.findViewById(R.id.im_pic); //展示的图片
        Glide.with(context).load(iamgeUrl).asBitmap().into(im_pic);
        ImageView im_close = (ImageView) dialogView.findViewById(R.id.im_close); //关闭
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAlertDialog.setCanceledOnTouchOutside(false) ;
        mAlertDialog.setCancelable(true);
        mAlertDialog.show();
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mAlertDialog.getWindow().setContentView(dialogView, params);

        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Receives String events on the main thread; only "stopPlayVoice" is handled, and it stops
     * playback the same way rotation does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadEventBus(String action) {
        //停止所有的播放
        if(action.equals("stopPlayVoice")){
            notifyAnim();
            VoiceManager.instance().onDestory(cardAudioUrl);
            currentPlay = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any playing audio and restores the icon when the page is destroyed.
        super.onDestroy();
        VoiceManager.instance().stop();
        notifyAnim();
    }

    /**
     * Share callback: success only sets isSharedSucced, and the toast comes later in onResume.
     * Error and cancel show a red toast right away, in the variant for the current orientation.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            isSharedSucced = true ;
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            int ori= getResources().getConfiguration().orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {//判断是横屏
                ToastNewUtils.getInstance(SceneRecordDetailActivity.this).showRedTextLanToast(getResources().getString(R.string.txt_share_fail));
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//判断是 竖屏
                ToastNewUtils.getInstance(SceneRecordDetailActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_fail));
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            int ori= getResources().getConfiguration().orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {//判断是横屏
                ToastNewUtils.getInstance(SceneRecordDetailActivity.this).showRedTextLanToast(getResources().getString(R.string.txt_share_cancel));
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//判断是 竖屏
                ToastNewUtils.getInstance(SceneRecordDetailActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_cancel));
            }
        }

    };

    /**
     * 分享pop
     */
    private void showsharePop() {
        // Inflates the share popup and shows it at the bottom. Each of the three share icons calls
        // goShare with its platform and then closes the popup; cancel only closes it.
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_pop_share, null);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        ImageView im_circle = inflate.findViewById(R.id.im_circle);
        ImageView im_weixin = inflate.findViewById(R.id.im_weixin);
        ImageView im_qq = inflate.findViewById(R.id.im_qq);

        PopWindows callPop = new PopWindows(this, this, inflate);
        callPop.showPopWindowBottom();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPop.cleanPopAlpha();
            }
        });

        //朋友圈
        im_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                callPop.cleanPopAlpha();
            }
        });

        //微信好友
        im_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               goShare(SHARE_MEDIA.WEIXIN);
                callPop.cleanPopAlpha();
            }
        });


        //QQ好友
        im_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.QQ);
                callPop.cleanPopAlpha();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so the share SDK can finish the share and call
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shares one web link with the app logo as thumbnail plus a fixed title and description to the
     * given platform, and reports the result through umShareListener.
     */
    private void goShare(SHARE_MEDIA share_media) {
        UMImage image = new UMImage(this, R.mipmap.icon_share_logo);
        UMWeb web = new UMWeb("https://m.speech-app.example/?utm_source=app&utm_medium=share&utm_campaign=promotion&utm_term=app&utm_content=app");
        web.setTitle("宝宝发音学习训练。");
        web.setThumb(image);
        web.setDescription("宝宝正在学说话？发音不清晰？快来试试发音训练。");
        new ShareAction(this)
                .setPlatform(share_media)
                .withMedia(web)
                .setCallback(umShareListener).share();
    }
}
