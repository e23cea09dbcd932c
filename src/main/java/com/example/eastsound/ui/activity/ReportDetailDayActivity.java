/*
 * Shows one day's training report, fetched by report id, and lets the user rate the session and
 * share a promotional link. onCreate reads the id and a teacher flag from the intent, and initView
 * binds every view, starts a looping loading animation and fires getReportDetails. On success,
 * setDataView passes the bean to the word counts, the learn section (syllable list, good and bad
 * tones, breath-length and volume bars) and the expression section, then locks or unlocks the
 * three rating bars. The rating listeners fill myConentScore, myTeacherScore and myLearnScore,
 * which submitAssessment sends with the report_train_day_id saved from the details response.
 * Sharing goes through the Umeng share SDK, and a success flag from its callback is turned into a
 * toast in onResume.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.R;
import com.example.eastsound.adapter.LearnSyllableAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.ReportDayDetailBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.PopWindows;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.widget.MyRatingBar;
import com.example.eastsound.widget.ProductProgressBar;
import com.example.eastsound.widget.SizeUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zrkj.health.view.ShadowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportDetailDayActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_right;
    private NestedScrollView scroll_view;
    private TextView tv_auto_words;
    private TextView tv_auto_scene;
    private TextView tv_class_words;
    private TextView tv_class_scene;
    private TextView tv_work_words;
    private TextView tv_work_scene;
    private ShadowLayout sl_empty_word;
    private ShadowLayout sl_learn_speak;
    private ShadowLayout sl_speak_tone;
    private RecyclerView rv_learn_speak;
    private TextView tv_learn_suggest;
    private LinearLayout ll_tone_good;
    private LinearLayout ll_tone_bad;
    private TextView tv_tone_suggest;
    private ShadowLayout sl_empty_skill;
    private ShadowLayout sl_learn_skill;
    private ProductProgressBar product_progress_view;
    private LinearLayout ll_times_one;
    private TextView tv_times_start;
    private LinearLayout ll_times_two;
    private TextView tv_times_end;
    private ProductProgressBar pb_volume_progressbar;
    private LinearLayout ll_volume_one;
    private TextView tv_volume_start;
    private LinearLayout ll_volume_two;
    private TextView tv_volume_end;
    private TextView tv_skill_suggest;
    private ShadowLayout sl_empty_all;
    private TextView tv_logical_count;
    private TextView tv_total_answer_count;
    private TextView tv_answer_count;
    private TextView tv_vocabulary_count;
    private TextView tv_total_error_count;
    private TextView tv_error_count;
    private TextView tv_express_suggest;
    private RelativeLayout rl_express_suggess;
    private MyRatingBar bar_train_content;
    private MyRatingBar bar_techer_guidance;
    private MyRatingBar bar_learn_effect;
    private TextView tv_content_assessment;
    private TextView tv_teacher_assessment;
    private TextView tv_learn_assessment;
    private TextView tv_assessment_submit;
    private TextView tv_do_more_practice;
    AnimatorSet animatorSet;
    private View include_page_loading;

    /**
     * Both rows are shown only when isHasTeacher is true, and their visibility is set once in
     * initView.
     */
    private RelativeLayout rl_class_train;
    private RelativeLayout rl_homework;
    private TextView tv_consult;

    private boolean isHasTeacher;//是否有老师


    /**
     * Sent as the "id" parameter of the details request; it is null when the intent carried no
     * "reportId" extra.
     */
    private String reportId;
    /**
     * fl_recyclerview wraps the syllable list, and view_recyclerview is given the frame's measured
     * height by a pre-draw listener in setLearnView.
     */
    private FrameLayout fl_recyclerview;
    private View view_recyclerview;
    private LearnSyllableAdapter learnSyllableAdapter;

    /**
     * Scores picked on the three rating bars, truncated to int. A value of 0 means that bar was
     * never touched. They only change while the bars are unlocked, and the submit click is refused
     * while all three are still 0.
     */
    private int myConentScore = 0, myTeacherScore = 0, myLearnScore = 0;

    /**
     * Handed to LearnSyllableAdapter once in initView. setLearnView refills this same list object
     * in place and then notifies the adapter, rather than assigning a new list.
     */
    private List<ReportDayDetailBean.LearnSyllableBean> learnSyllableBeanList = new ArrayList<>();

    /**
     * Null until the details request succeeds; submitAssessment sends it to identify the day being
     * rated.
     */
    private String report_train_day_id;

    /**
     * Set by umShareListener.onResult, then read and cleared in onResume, so the success toast
     * appears once when this activity resumes after a share.
     */
    private boolean isSharedSucced = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail_day);

        // Both extras must be read before initView, which uses isHasTeacher for the teacher-only
        // rows and reportId for the first request.
        reportId = getIntent().getStringExtra("reportId");
        isHasTeacher = getIntent().getBooleanExtra("isHasTeacher", false);
        initView();

    }

    /**
     * 屏幕适配处理
     */
    @Override
    public Resources getResources() {
        // Converts the global display density on every resource lookup before returning, so
        // layouts and dimensions read through this activity use the adapted density.
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        return super.getResources();
    }


    /**
     * The logo moves up 100px and back while its shadow shrinks to 70% width and 85% height and
     * back. All three animations last 1500 ms and repeat forever, and playing them together with
     * one linear interpolator keeps them in step. The set is kept in a field so the request
     * callbacks or onDestroy can cancel it.
     */
    private void startLoadingAnim(ImageView im_bottom_shadow, ImageView im_top_logo) {
        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator moveAnimator = new ObjectAnimator();
        moveAnimator = ObjectAnimator.ofFloat(im_top_logo, "translationY", new float[]{0, -100, 0});
        moveAnimator.setDuration(1500);
        moveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(moveAnimator);


        //放大缩小
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleX", new float[]{1, 0.7f, 1});
        scaleXAnimator.setDuration(1500);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(scaleXAnimator);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleY", new float[]{1, 0.85f, 1});
        scaleYAnimator.setDuration(1500);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(scaleYAnimator);


        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorList);
        animatorSet.start();

    }


    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("报告详情");
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("分享");
        tv_right.setOnClickListener(this);


        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        // The full-page loading view is made visible before getReportDetails runs. That method
        // reads this visibility to decide whether BaseObserver shows its own dialog, and both
        // request callbacks hide the view again.
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow, im_top_logo);


        scroll_view = findViewById(R.id.scroll_view);
        scroll_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        fl_recyclerview = findViewById(R.id.fl_recyclerview);
        view_recyclerview = findViewById(R.id.view_recyclerview);
        tv_auto_words = (TextView) findViewById(R.id.tv_auto_words);
        tv_auto_scene = (TextView) findViewById(R.id.tv_auto_scene);
        tv_class_words = (TextView) findViewById(R.id.tv_class_words);
        tv_class_scene = (TextView) findViewById(R.id.tv_class_scene);
        tv_work_words = (TextView) findViewById(R.id.tv_work_words);
        tv_work_scene = (TextView) findViewById(R.id.tv_work_scene);

        sl_empty_word = (ShadowLayout) findViewById(R.id.sl_empty_word);

        sl_learn_speak = (ShadowLayout) findViewById(R.id.sl_learn_speak);
        sl_speak_tone = (ShadowLayout) findViewById(R.id.sl_speak_tone);

        rv_learn_speak = (RecyclerView) findViewById(R.id.rv_learn_speak);

        // The list sits inside the outer NestedScrollView, so its own nested scrolling is turned
        // off and the whole page scrolls as one.
        rv_learn_speak.setHasFixedSize(true);
        rv_learn_speak.setNestedScrollingEnabled(false);
        rv_learn_speak.setLayoutManager(new LinearLayoutManager(ReportDetailDayActivity.this, LinearLayoutManager.VERTICAL, false));
        learnSyllableAdapter = new LearnSyllableAdapter(learnSyllableBeanList);
        rv_learn_speak.setAdapter(learnSyllableAdapter);


        tv_learn_suggest = (TextView) findViewById(R.id.tv_learn_suggest);
        ll_tone_good = (LinearLayout) findViewById(R.id.ll_tone_good);
        ll_tone_bad = (LinearLayout) findViewById(R.id.ll_tone_bad);
        tv_tone_suggest = (TextView) findViewById(R.id.tv_tone_suggest);


        sl_empty_skill = (ShadowLayout) findViewById(R.id.sl_empty_skill);
        sl_learn_skill = (ShadowLayout) findViewById(R.id.sl_learn_skill);

        product_progress_view = (ProductProgressBar) findViewById(R.id.product_progress_view);
        ll_times_one = (LinearLayout) findViewById(R.id.ll_times_one);
        tv_times_start = (TextView) findViewById(R.id.tv_times_start);
        ll_times_two = (LinearLayout) findViewById(R.id.ll_times_two);
        tv_times_end = (TextView) findViewById(R.id.tv_times_end);

        pb_volume_progressbar = (ProductProgressBar) findViewById(R.id.pb_volume_progressbar);
        ll_volume_one = (LinearLayout) findViewById(R.id.ll_volume_one);
        tv_volume_start = (TextView) findViewById(R.id.tv_volume_start);
        ll_volume_two = (LinearLayout) findViewById(R.id.ll_volume_two);
        tv_volume_end = (TextView) findViewById(R.id.tv_volume_end);
        tv_skill_suggest = (TextView) findViewById(R.id.tv_skill_suggest);


        sl_empty_all = (ShadowLayout) findViewById(R.id.sl_empty_all);

        tv_logical_count = (TextView) findViewById(R.id.tv_logical_count);
        tv_total_answer_count = (TextView) findViewById(R.id.tv_total_answer_count);
        tv_answer_count = (TextView) findViewById(R.id.tv_answer_count);
        tv_vocabulary_count = (TextView) findViewById(R.id.tv_vocabulary_count);
        tv_total_error_count = (TextView) findViewById(R.id.tv_total_error_count);
        tv_error_count = (TextView) findViewById(R.id.tv_error_count);
        tv_express_suggest = (TextView) findViewById(R.id.tv_express_suggest);
        rl_express_suggess = (RelativeLayout) findViewById(R.id.rl_express_suggess);

        bar_train_content = (MyRatingBar) findViewById(R.id.bar_train_content);
        bar_techer_guidance = (MyRatingBar) findViewById(R.id.bar_techer_guidance);
        bar_learn_effect = (MyRatingBar) findViewById(R.id.bar_learn_effect);
        tv_content_assessment = (TextView) findViewById(R.id.tv_content_assessment);
        tv_teacher_assessment = (TextView) findViewById(R.id.tv_teacher_assessment);
        tv_learn_assessment = (TextView) findViewById(R.id.tv_learn_assessment);
        tv_assessment_submit = (TextView) findViewById(R.id.tv_assessment_submit);
        tv_assessment_submit.setOnClickListener(this);
        tv_do_more_practice = (TextView) findViewById(R.id.tv_do_more_practice);
        tv_do_more_practice.setOnClickListener(this);


        tv_consult = (TextView) findViewById(R.id.tv_consult);
        tv_consult.setOnClickListener(this);

        rl_class_train = (RelativeLayout) findViewById(R.id.rl_class_train);
        rl_homework = (RelativeLayout) findViewById(R.id.rl_homework);
        // The class and homework rows only appear for users with a teacher, but setDataView fills
        // their counts either way.
        if (isHasTeacher) {
            rl_class_train.setVisibility(View.VISIBLE);
            rl_homework.setVisibility(View.VISIBLE);
        } else {
            rl_class_train.setVisibility(View.GONE);
            rl_homework.setVisibility(View.GONE);
        }


        // Called last, after every view field is bound, because the success callback writes into
        // all of them.
        getReportDetails();

    }



    /**
     * 设置分数监听器
     */
    private void setRatingBarListener() {
        // Each listener updates its label and stores the score truncated to int. A value of 3.5
        // would be stored as 3, while setTextViewContent would leave the label unchanged because
        // only whole values match. These listeners are attached only when the report has no rating
        // yet.
        bar_train_content.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(MyRatingBar ratingBar, float touchRatingScore) {
                setTextViewContent(tv_content_assessment, touchRatingScore);
                myConentScore = (int) touchRatingScore;
            }
        });
        bar_techer_guidance.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(MyRatingBar ratingBar, float touchRatingScore) {
                setTextViewContent(tv_teacher_assessment, touchRatingScore);
                myTeacherScore = (int) touchRatingScore;
            }
        });
        bar_learn_effect.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(MyRatingBar ratingBar, float touchRatingScore) {
                setTextViewContent(tv_learn_assessment, touchRatingScore);
                myLearnScore = (int) touchRatingScore;
            }
        });

    }

    /**
     * 获取报告详情
     */
    private void getReportDetails() {
        // The report id is the only parameter, and a null reportId is still put into the map.
        Map<String, String> map = new HashMap<>();
        map.put("id", reportId);

        // isShowDialog is false while the full-page loading view is showing and true otherwise. It
        // is passed to BaseObserver as its second argument. initView always shows the loading view
        // first, so the first request passes false.
        boolean isShowDialog = false;
        if (include_page_loading.getVisibility() == View.VISIBLE) {
            isShowDialog = false;
        } else {
            isShowDialog = true;
        }

        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // callbacks can touch views directly.
        ApiEngine.getInstance().getReportDetails(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReportDayDetailBean>(ReportDetailDayActivity.this, isShowDialog) {
                    @Override
                    public void onSuccess(ReportDayDetailBean bean) {
                        // The loading view is hidden and the endless animation is cancelled before
                        // the data is drawn. Nulling the field stops onDestroy from cancelling it
                        // a second time.
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        setDataView(bean);
                        // This is the only place the day id is stored, and submitAssessment
                        // depends on it.
                        report_train_day_id = bean.getReport_train_day_id();

                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Code "-105" shows the network error dialog on whatever activity is
                        // current. Every error, that one included, also ends the loading state and
                        // leaves the report views untouched.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Fills the page from one details bean. Each count is shown as plain digits by adding an empty
     * string, and the learn and expression sections each decide their own visibility.
     */
    private void setDataView(ReportDayDetailBean bean) {
        tv_auto_words.setText(bean.getAutonomyVocabularyNumber() + "");
        tv_auto_scene.setText(bean.getAutonomyLogicalNumber() + "");
        tv_class_words.setText(bean.getClassroomVocabularyNumber() + "");
        tv_class_scene.setText(bean.getClassroomLogicalNumber() + "");
        tv_work_words.setText(bean.getOperationVocabularyNumber() + "");
        tv_work_scene.setText(bean.getOperationLogicalNumber() + "");

        //学练结合
        setLearnView(bean);

        //表达能力
        setExpressView(bean);

        //课后点评
        if (bean.getIs_comment().equals("1")) {//有点评
            // An is_comment of "1" means a rating already exists, so the saved star values are
            // shown and the bars are locked. Any other value, such as "0", unlocks the bars and
            // attaches the listeners.
            bar_train_content.setStar(bean.getContent_score());
            bar_techer_guidance.setStar(bean.getTeacher_score());
            bar_learn_effect.setStar(bean.getLearn_score());
            isComment(true);

        } else {
            isComment(false);
            setRatingBarListener();
        }
    }

    /**
     * 学练结合
     */
    private void setLearnView(ReportDayDetailBean bean) {
        //——————————————语音部分——————————————
        boolean isVoiceDataEmpty = false;
        // The voice block is shown when at least one of the good or bad tone strings is non-empty.
        // The syllable list on its own does not decide this.
        if (!TextUtils.isEmpty(bean.getBad_tone()) || !TextUtils.isEmpty(bean.getGood_tone())) {
            //显示语音部分
            sl_learn_speak.setVisibility(View.VISIBLE);
            sl_speak_tone.setVisibility(View.VISIBLE);
            sl_empty_word.setVisibility(View.GONE);
            fl_recyclerview.setVisibility(View.VISIBLE);

            // Replaces the list contents in place, since the adapter was built over this same list
            // object.
            learnSyllableBeanList.clear();
            learnSyllableBeanList.addAll(bean.getLearnSyllableVOList());
            learnSyllableAdapter.notifyDataSetChanged();

            // Measured heights are only known after layout, so copying the size waits for the next
            // pre-draw. The listener removes itself first so it runs once per bind. It then gives
            // view_recyclerview the frame's height (an 840 px frame gives an 840 px view) and
            // returns true so drawing goes ahead.
            final ViewTreeObserver vto = fl_recyclerview.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    vto.removeOnPreDrawListener(this);
                    int h = fl_recyclerview.getMeasuredHeight();

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view_recyclerview.getLayoutParams();
                    layoutParams.height = h;
                    view_recyclerview.setLayoutParams(layoutParams);
                    return true;
                }
            });


            // A null or empty suggestion clears the text, so text from an earlier bind is not left
            // behind.
            if (TextUtils.isEmpty(bean.getTotalLearnSuggest())) {
                tv_learn_suggest.setText("");
            } else {
                tv_learn_suggest.setText(bean.getTotalLearnSuggest());

            }

            // Rows are cleared before rebuilding so that binding again does not stack duplicate
            // rows.
            ll_tone_good.removeAllViews();
            setToneView(bean.getGood_tone(), ll_tone_good, R.drawable.bg_92ca3c_radius, true);

            ll_tone_bad.removeAllViews();
            setToneView(bean.getBad_tone(), ll_tone_bad, R.drawable.bg_ff879d_radius, false);

            if (TextUtils.isEmpty(bean.getToneSuggest())) {
                tv_tone_suggest.setText("");
            } else {
                tv_tone_suggest.setText(bean.getToneSuggest());
            }


        } else {
            // With no tone data, the voice cards and the list frame are hidden, and this block's
            // own empty card is shown for now.
            sl_learn_speak.setVisibility(View.GONE);
            sl_speak_tone.setVisibility(View.GONE);
            sl_empty_word.setVisibility(View.VISIBLE);
            fl_recyclerview.setVisibility(View.GONE);
            isVoiceDataEmpty = true;//没找到语音数据
        }


        //——————————————语音学习技巧部分——————————————


        boolean isLearnSkillEmpty = false;
        // The skill block is shown when either breath length or volume is non-zero. When both are
        // 0 it counts as no data, so setProgressData only runs when at least one value exists.
        if (bean.getVoice_long() != 0 || bean.getVoice_big() != 0) {

            sl_learn_skill.setVisibility(View.VISIBLE);
            sl_empty_skill.setVisibility(View.GONE);
            setProgressData(bean);
        } else {
            sl_learn_skill.setVisibility(View.GONE);
            sl_empty_skill.setVisibility(View.VISIBLE);
            isLearnSkillEmpty = true;
        }

        //————————————是显示无数据或有数据的判断——–————–———–———
        if (isVoiceDataEmpty && isLearnSkillEmpty) {//表示上面两项都为空，那么就显示为空

            // When neither block has data, the single all-empty card replaces the two per-block
            // empty cards, so only one placeholder shows. Otherwise the per-block cards set above
            // stay as they are.
            sl_empty_all.setVisibility(View.VISIBLE);
            sl_empty_skill.setVisibility(View.GONE);
            sl_empty_word.setVisibility(View.GONE);
        } else {//只要有一个不是空的，
            sl_empty_all.setVisibility(View.GONE);

        }

    }


    /**
     * 显示点赞或点踩的的声调情况
     */
    private void setToneView(String toneData, LinearLayout toneLayout, int drawableId, boolean isGood) {


        // toneData is a comma-separated list of tone codes such as "1,3,4", and each code becomes
        // one icon.
        List<String> toneList = new ArrayList<>();
        if (!TextUtils.isEmpty(toneData)) {
            toneLayout.setVisibility(View.VISIBLE);
            //如果不为空，就去显示对应界面
            if (toneData.contains(",")) {//多个数据
                String toneArray[] = toneData.split(",");
                for (String toneNumber : toneArray) {
                    toneList.add(toneNumber);
                }

            } else {
                //只有一个数据
                toneList.add(toneData);
            }


            //按屏幕宽度计算每行显示个数
            WindowManager windowManager = getWindowManager();
            // Items per row come from the screen width. Two row paddings, one item margin and two
            // 20-unit side insets are taken off, and what remains is divided by item width plus
            // margin.
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);

            int screentWidth = outMetrics.widthPixels;
            int itemWidthDp = SizeUtil.dp2px(this, 65);
            int itemMarginDp = SizeUtil.dp2px(this, 10);
            int itemPaddingDp = SizeUtil.dp2px(this, 4);

            int llPaddingDp = SizeUtil.dp2px(this, 6);

            // Integer division drops any partial item. If the conversions give 195, 30, 18 and 60
            // px on a 1080 px screen, then (1080 − 36 − 30 − 120) / (195 + 30) = 894 / 225 = 3
            // items per row.
            int show_itemCount = (screentWidth - 2 * llPaddingDp - itemMarginDp - 2 * SizeUtil.dp2px(this, 20)) / (itemWidthDp + itemMarginDp);
            // Rows round up so that a partial last row is kept: 7 codes at 3 per row give
            // ceil(2.33) = 3 rows.
            int row = (int) Math.ceil(toneList.size() / (show_itemCount * 1.0));

            for (int i = 0; i < row; i++) {
                // Each row is inflated against toneLayout with attachToRoot false, so it gets that
                // parent's layout params. It is added explicitly once its items are filled.
                LinearLayout llayout = (LinearLayout) LayoutInflater.from(ReportDetailDayActivity.this).inflate(R.layout.include_yellow_ll, toneLayout, false);
                llayout.setGravity(Gravity.CENTER_VERTICAL);
                llayout.setPadding(llPaddingDp, 0, llPaddingDp, 0);
                llayout.setBackgroundResource(drawableId);
                for (int j = 0; j < show_itemCount; j++) {
                    // The flat index of this slot. Row 2, slot 0 at 3 per row is index 6.
                    int item_position = i * show_itemCount + j;

                    // Stops filling the last row once the codes run out. For 7 codes, the third
                    // row holds only index 6.
                    if (item_position >= toneList.size()) {
                        break;
                    }

                    View view = View.inflate(ReportDetailDayActivity.this, R.layout.include_report_day_tone_item, null);
                    ImageView im_tone = (ImageView) view.findViewById(R.id.im_tone);

                    // Codes "0" to "4" pick a good or bad icon depending on isGood. Any other code
                    // leaves the item without a background image, but the item is still added.
                    switch (toneList.get(item_position)) {
                        case "0":
                            if (isGood) {
                                im_tone.setBackgroundResource(R.mipmap.icon_tone_good_no);
                            } else {
                                im_tone.setBackgroundResource(R.mipmap.icon_tone_bad_no);
                            }
                            break;
                        case "1":
                            if (isGood) {
                                im_tone.setBackgroundResource(R.mipmap.icon_tone_good_one);
                            } else {
                                im_tone.setBackgroundResource(R.mipmap.icon_tone_bad_one);
                            }
                            break;
                        case "2":
                            if (isGood) {
                                im_tone.setBackgroundResource(R.mipmap.icon_tone_good_two);
                            } else {
                                im_tone.setBackgroundResource(R.mipmap.icon_tone_bad_two);
                            }
                            break;
                        case "3":
                            if (isGood) {
                                im_tone.setBackgroundResource(R.mipmap.icon_tone_good_three);

                            } else {
                                im_tone.setBackgroundResource(R.mipmap.icon_tone_bad_three);
                            }
                            break;
                        case "4":
                            if (isGood) {
                                im_tone.setBackgroundResource(R.mipmap.icon_tone_good_four);

                            } else {
                                im_tone.setBackgroundResource(R.mipmap.icon_tone_bad_four);
                            }
                            break;
                    }
                    llayout.addView(view);
                }

                toneLayout.addView(llayout);
            }
        } else {
            // Null or empty data hides the whole tone layout.
            toneLayout.setVisibility(View.GONE);
        }

    }


    /**
     * 为滑动条赋值
     */
    private void setProgressData(final ReportDayDetailBean data) {

        // The volume tip has three cases against the range: below the start, above the end, or
        // inside. For a range of "40" to "70", 35 gives the first tip, 80 the second and 55 the
        // third. Both strings must parse as numbers, or parseFloat throws.
        if (data.getVoice_big() < Float.parseFloat(data.getMapVolume().getVolume_start())) {
            pb_volume_progressbar.setTextTip(getString(R.string.txt_skill_one));
        } else if (data.getVoice_big() > Float.parseFloat(data.getMapVolume().getVolume_end())) {
            pb_volume_progressbar.setTextTip(getString(R.string.txt_skill_two));
        } else {
            pb_volume_progressbar.setTextTip(getString(R.string.txt_skill_three));
        }
        // The colour only splits at the start value, so a value above the end gets the same colour
        // as one inside the range.
        if (data.getVoice_big() >= Float.parseFloat(data.getMapVolume().getVolume_start())) {
            pb_volume_progressbar.setProgressColor(0xFF92CA3C);
        } else {
            pb_volume_progressbar.setProgressColor(0xFFFF879D);
        }


        // Volume is drawn on a 0 to 100 dB scale, which is why the marker offsets below divide by
        // 100.
        pb_volume_progressbar.setMaxProgress(100);
        pb_volume_progressbar.setUnitStr("dB");
        pb_volume_progressbar.setProgress(data.getVoice_big());

        tv_volume_start.setText(data.getMapVolume().getVolume_start() + "dB");
        tv_volume_end.setText(data.getMapVolume().getVolume_end() + "dB");

        // The marker offsets need a measured bar width, which is 0 before the first layout, so
        // they are posted to run after it. The offset is the start value as a fraction of 100,
        // times product_progress_view's width, minus 1 unit. A start of "40" on a 600 px bar gives
        // 240 px minus that unit.
        ll_volume_one.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_volume_one.getLayoutParams();
                int volume_start = (int) (Float.parseFloat(data.getMapVolume().getVolume_start()) / 100f * product_progress_view.getMeasuredWidth() - SizeUtil.dp2px(ll_volume_one.getContext(), 1));
                params.leftMargin = volume_start;

                ll_volume_one.setLayoutParams(params);
            }
        });

        // The end marker follows the same rule: "70" on a 600 px bar gives 420 px minus 1 unit.
        ll_volume_two.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_volume_two.getLayoutParams();
                int volume_end = (int) (Float.parseFloat(data.getMapVolume().getVolume_end()) / 100f * product_progress_view.getMeasuredWidth() - SizeUtil.dp2px(ll_volume_two.getContext(), 1));
                params.leftMargin = volume_end;

                ll_volume_two.setLayoutParams(params);
            }
        });


        //滑动条
        if (data.getVoice_long() < Float.parseFloat(data.getMapLong().getVolume_start())) {
            // The breath-length tip follows the same three cases against the length range, but a
            // value above the end uses its own fourth string.
            product_progress_view.setTextTip(getString(R.string.txt_skill_one));
        } else if (data.getVoice_long() > Float.parseFloat(data.getMapLong().getVolume_end())) {
            product_progress_view.setTextTip(getString(R.string.txt_skill_four));
        } else {
            product_progress_view.setTextTip(getString(R.string.txt_skill_three));
        }
        // As with volume, only a value below the start gets the second colour.
        if (data.getVoice_long() >= Float.parseFloat(data.getMapLong().getVolume_start())) {
            product_progress_view.setProgressColor(0xFF92CA3C);
        } else {
            product_progress_view.setProgressColor(0xFFFF879D);
        }

        // A null or empty skill suggestion clears the text.
        if (TextUtils.isEmpty(data.getSkillSuggest())) {
            tv_skill_suggest.setText("");
        } else {
            tv_skill_suggest.setText(data.getSkillSuggest());
        }


        // Breath length is drawn on a 0 to 30 s scale, so the markers below divide by 30. A start
        // of "10" on a 600 px bar sits at 200 px less 1 unit.
        product_progress_view.setMaxProgress(30);
        product_progress_view.setUnitStr("s");
        product_progress_view.setProgress(data.getVoice_long());

        tv_times_start.setText(data.getMapLong().getVolume_start() + "s");
        tv_times_end.setText(data.getMapLong().getVolume_end() + "s");

        // Posted for the same reason as the volume markers: the bar width is only measured after
        // layout.
        ll_times_one.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_times_one.getLayoutParams();

                int volume_start = (int) (Float.parseFloat(data.getMapLong().getVolume_start()) / 30.0 * product_progress_view.getMeasuredWidth() - SizeUtil.dp2px(ll_times_one.getContext(), 1));
                params.leftMargin = volume_start;

                ll_times_one.setLayoutParams(params);
            }
        });

        ll_times_two.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_times_two.getLayoutParams();

                int volume_end = (int) (Float.parseFloat(data.getMapLong().getVolume_end()) / 30.0 * product_progress_view.getMeasuredWidth() - SizeUtil.dp2px(ll_times_two.getContext(), 1));
                params.leftMargin = volume_end;

                ll_times_two.setLayoutParams(params);
            }
        });
    }

    /**
     * 表达能力数据显示
     */
    private void setExpressView(ReportDayDetailBean bean) {


        // The section is hidden only when all four of these counts are 0, so 5 stories with 0
        // correct and nothing else still shows it.
        if (bean.getLogicalOrderingNumber() == 0 && bean.getStoryComprehensionNumber() == 0
                && bean.getSceneVocabularyNumber() == 0 && bean.getFindErrorNumber() == 0) {

            rl_express_suggess.setVisibility(View.GONE);
        } else {
            rl_express_suggess.setVisibility(View.VISIBLE);

            // The correct counts are displayed here but never decide whether the section is
            // visible.
            tv_logical_count.setText(bean.getLogicalOrderingNumber() + "");//逻辑
            tv_total_answer_count.setText(bean.getStoryComprehensionNumber() + "");
            tv_answer_count.setText(bean.getStoryComprehensionCorrectNumber() + "");
            tv_vocabulary_count.setText(bean.getSceneVocabularyNumber() + "");
            tv_total_error_count.setText(bean.getFindErrorNumber() + "");
            tv_error_count.setText(bean.getFindErrorCorrectNumber() + "");
            // A null or empty suggestion clears the text rather than leaving older text.
            if (TextUtils.isEmpty(bean.getExpressSuggess())) {
                tv_express_suggest.setText("");
            } else {
                tv_express_suggest.setText(bean.getExpressSuggess());

            }
        }


    }


    /**
     * 判断是否已经点评
     */
    private void isComment(boolean isComment) {

        // Locks or unlocks all three bars together, and shows the submit button only while they
        // are unlocked. It runs after the report loads and again after a successful submit.
        if (isComment) {
            tv_assessment_submit.setVisibility(View.GONE);
            bar_train_content.setCommented(true);//不能再改变
            bar_techer_guidance.setCommented(true);
            bar_learn_effect.setCommented(true);

        } else {
            tv_assessment_submit.setVisibility(View.VISIBLE);
            bar_train_content.setCommented(false);//可以改变
            bar_techer_guidance.setCommented(false);
            bar_learn_effect.setCommented(false);
        }
    }

    /**
     * 为textview赋值
     */
    private void setTextViewContent(TextView textView, float touchRatingScore) {
        // Only the exact whole values 1 to 5 set a label. A 0 or a fractional value such as 2.5
        // leaves the previous text in place.
        if (touchRatingScore == 1.0f) {
            textView.setText(getString(R.string.txt_assessment_1));
        } else if (touchRatingScore == 2.0f) {
            textView.setText(getString(R.string.txt_assessment_2));
        } else if (touchRatingScore == 3.0f) {
            textView.setText(getString(R.string.txt_assessment_3));
        } else if (touchRatingScore == 4.0f) {
            textView.setText(getString(R.string.txt_assessment_4));
        } else if (touchRatingScore == 5.0f) {
            textView.setText(getString(R.string.txt_assessment_5));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_right://分享

                showsharePop();
                break;

            case R.id.tv_assessment_submit://提交点评
                // Submit is refused only when no bar was touched at all. If just one bar is rated,
                // the other two are sent as "0".
                if (myConentScore == 0 && myTeacherScore == 0 && myLearnScore == 0) {
                    DialogUtils.showWorningDialog(this, getString(R.string.txt_hasnt_assessment));
                } else {
                    submitAssessment();

                }
                break;
            case R.id.tv_do_more_practice://更多的自主训练
                // Opens the self-training screen; this report stays underneath.
                startActivity(new Intent(this, AutogenicTrainActivity.class));
                break;
            case R.id.tv_consult://咨询
                // Opens the in-app web view on a fixed consultation page, passed in the "linkurl"
                // extra.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("linkurl", "https://m.speech-training.example/#/screening?utm_source=zixun&utm_medium=app&utm_campaign=promotion&utm_term=app&utm_content=app");
                startActivity(intent);

                break;

        }
    }

    /**
     * 提交点评接口
     */
    private void submitAssessment() {


        // The day id comes from the details response and is null if that request has not succeeded
        // yet. The scores are sent as decimal strings.
        Map<String, String> map = new HashMap<>();
        map.put("report_train_day_id", report_train_day_id);
        map.put("content_score", "" + myConentScore);
        map.put("teacher_score", "" + myTeacherScore);
        map.put("learn_score", "" + myLearnScore);

        // A loading toast is shown before the request, and the result callbacks show their own
        // toast afterwards.
        ToastNewUtils.getInstance(this).showLoadingBlueVerToast(getResources().getString(R.string.txt_be_submiting_suggest));

        ApiEngine.getInstance().submitComment(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {

                    @Override
                    public void onSuccess(Object result) {
                        // Success locks the bars and hides the submit button, so the same rating
                        // cannot be sent twice from this screen.
                        ToastNewUtils.getInstance(ReportDetailDayActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_submit_success), R.mipmap.icon_good);
                        isComment(true);

                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Code "-105" shows the network dialog. Any other code shows the failure
                        // toast. Either way the bars stay unlocked, so the user can try again.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        } else {
                            ToastNewUtils.getInstance(ReportDetailDayActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_submit_failed));
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });


    }


    /**
     * Builds a bottom popup with a cancel button and three share targets. Each target starts the
     * share first and then clears the popup.
     */
    private void showsharePop() {
        View shareview = null;

        shareview = LayoutInflater.from(ReportDetailDayActivity.this).inflate(R.layout.layout_pop_share, null);
        TextView tv_cancel = shareview.findViewById(R.id.tv_cancel);
        ImageView im_circle = shareview.findViewById(R.id.im_circle);

        ImageView im_weixin = shareview.findViewById(R.id.im_weixin);
        ImageView im_qq = shareview.findViewById(R.id.im_qq);

        PopWindows shareinfoPop = new PopWindows(ReportDetailDayActivity.this, this, shareview);
        shareinfoPop.showPopWindowBottom();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareinfoPop.cleanPopAlpha();

            }
        });
        im_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareinfoPop.cleanPopAlpha();

            }
        });
        im_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.WEIXIN);
                shareinfoPop.cleanPopAlpha();

            }
        });
        im_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.QQ);

                shareinfoPop.cleanPopAlpha();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so the share SDK can finish the share and
        // report back to umShareListener.
        UMShareAPI.get(ReportDetailDayActivity.this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * onResult only sets a flag, and the toast waits for onResume. Error and cancel show a red
     * toast at once, and onStart does nothing.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            isSharedSucced = true;
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastNewUtils.getInstance(ReportDetailDayActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_fail));

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastNewUtils.getInstance(ReportDetailDayActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_cancel));

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    private void goShare(SHARE_MEDIA share_media) {
        // The share is a web-link card with a fixed title, description and the app logo as its
        // thumbnail. The chosen platform only changes where it is sent.
        UMImage image = new UMImage(ReportDetailDayActivity.this, R.mipmap.icon_share_logo);
        UMWeb web = new UMWeb("https://m.speech-training.example/?utm_source=app&utm_medium=share&utm_campaign=promotion&utm_term=app&utm_content=app");
        web.setTitle("宝宝发音学习训练。");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("宝宝正在学说话？发音不清晰？快来试试发音训练。");//描述
        new ShareAction(ReportDetailDayActivity.this).setPlatform(share_media).withMedia(web)
                .setCallback(umShareListener).share();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Shows the success toast once and always clears the flag, so later resumes show nothing.
        if (isSharedSucced) {
            ToastNewUtils.getInstance(ReportDetailDayActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_share_success), R.mipmap.icon_good);
        }
        isSharedSucced = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading animation repeats forever, so it is cancelled here if no request callback
        // has done so already.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }


    /**
     * Builds up to three advice paragraphs from the syllable groups: one for the three final-type
     * names, one for the two lip-type names and one for the five tongue-type names. A paragraph is
     * set from a bean of that group whose bad syllable list is non-null and non-empty, and each
     * paragraph is set at most once.
     */
    private String getLearnSuggest(List<ReportDayDetailBean.LearnSyllableBean> learnSuggest) {
        String yunmuSuggest = "", lipSuggest = "", tongueSuggest = "";
        for (ReportDayDetailBean.LearnSyllableBean learnSyllableBean : learnSuggest) {
            if (TextUtils.isEmpty(yunmuSuggest)) {//如果是空才有必要去判断，否则不需要判断

                if (learnSyllableBean.getSyllableTypeName().equals("单韵母") || learnSyllableBean.getSyllableTypeName().equals("复韵母") || learnSyllableBean.getSyllableTypeName().equals("鼻韵母")) {
                    //韵母音节部分报告
                    //检测到这组数据
                    if (learnSyllableBean.getBadSyllableList() != null) {
                        if (learnSyllableBean.getBadSyllableList().size() > 0) {
                            yunmuSuggest = "韵母音节发音存在问题，在练习时，遵循/a/→/u/→/i/→/ü/→/e/→/o/→复元音→前鼻韵母→后鼻韵母的顺序进行练习。练习单个韵母时，首先进行发音认识，仔细观看每个音节训练第一张学习卡片，认识音节。其次进行口部肌肉活动的训练，如练习伸舌头，张嘴，活动面部肌肉。最后在词卡中，从单字→双字→多字的顺序，进行单个发音练习，反复进行构音训练。";
                            break;
                        }
                    }

                }

            }
            if (TextUtils.isEmpty(lipSuggest)) {//如果是空才有必要去判断，否则不需要判断

                if (learnSyllableBean.getSyllableTypeName().equals("双唇音") || learnSyllableBean.getSyllableTypeName().equals("唇齿音")) {
                    //唇音音节部分报告
                    if (learnSyllableBean.getBadSyllableList() != null) {
                        if (learnSyllableBean.getBadSyllableList().size() > 0) {
                            //检测到这组数据
                            lipSuggest = "孩子的唇音音节存在问题，需要多加训练。唇的训练主要通过三个步骤：1. 增强唇部知觉，例如指压，吮吸等；2. 提高唇肌肌力，例如采用面部肌肉按摩法，唇部拉伸、面部拉伸等；3. 增加唇运动，例如使用吸管进食，吹泡泡等增加圆唇运动，利用杯子进食、咧嘴发/i/音提高展唇运动，以及利用/i/ /u/交替发音，促进圆展交替。";
                            break;
                        }
                    }

                }

            }
            if (TextUtils.isEmpty(tongueSuggest)) {//如果是空才有必要去判断，否则不需要判断

                if (learnSyllableBean.getSyllableTypeName().equals("舌尖前音") || learnSyllableBean.getSyllableTypeName().equals("舌尖中音") || learnSyllableBean.getSyllableTypeName().equals("舌尖后音") || learnSyllableBean.getSyllableTypeName().equals("舌面音") || learnSyllableBean.getSyllableTypeName().equals("舌根音")) {
                    //舌音音节部分报告
                    //检测到这组数据
                    if (learnSyllableBean.getBadSyllableList() != null) {
                        if (learnSyllableBean.getBadSyllableList().size() > 0) {

                            tongueSuggest = "孩子的舌音音节存在问题，需要多加训练。舌的训练主要通过三个步骤：1. 增强舌部知觉，例如，利用牙刷、饼干棒类的物品对舌尖、舌面、舌两侧边缘进行间歇性的刺激，增加舌部的感受性；2. 增加舌部肌张力，例如用侧推、下压、上推等方法促进舌部运动时的肌肉张力；3. 训练舌部的正常运动模式，例如采用舌尖舔嘴角、舌尖洗牙面等方法提升舌部向前运动的能力；利用深压舌后部，发/u/，/ou/音等方法提高舌部向后运动的能力；利用舌前伸后缩教体运动提高舌前后运动转换能力；利用舌与上齿龈吸吮、舌尖发音、压舌板刺激、吸管刺激、敲击舌中部法建立马蹄形上抬运动模式等方法。可以多与孩子做伸舌头做鬼脸的动作，来锻炼孩子的面部及舌部肌肉。";
                            break;
                        }
                    }

                }

            }
        }

        // Paragraphs are joined in final, lip, tongue order, with a newline only between non-empty
        // parts. If only the tongue paragraph is set, the result is that paragraph with no leading
        // newline.
        String suggest = "";
        if (!TextUtils.isEmpty(yunmuSuggest)) {

            suggest = suggest + yunmuSuggest;
        }
        if (!TextUtils.isEmpty(lipSuggest)) {
            if (!TextUtils.isEmpty(suggest)) {
                suggest = suggest + "\n";
            }
            suggest = suggest + lipSuggest;

        }
        if (!TextUtils.isEmpty(tongueSuggest)) {
            if (!TextUtils.isEmpty(suggest)) {
                suggest = suggest + "\n";
            }
            suggest = suggest + tongueSuggest;

        }
        // When no paragraph was set, including for an empty input list, the praise text is
        // returned instead.
        if (TextUtils.isEmpty(suggest)) {
            suggest = "音节发音很标准哦，请经常练习，继续学习新词汇吧！";
        }
        return suggest;
    }


    private String getToneSuggest(String badTone) {
        String suggest = "";
        // The parameter lists tones that were done poorly. Empty input gives the
        // praise text.
        if (TextUtils.isEmpty(badTone)) {
            suggest = "今天的练习中，声调掌握较好，请继续坚持练习，争取把每一个字都读的清晰准确哦！";
        } else {
            // Codes are split on commas in the same way as in setToneView.
            List<String> toneList = new ArrayList<>();
            if (badTone.contains(",")) {//多个数据
                String toneArray[] = badTone.split(",");
                for (String toneNumber : toneArray) {
                    toneList.add(toneNumber);
                }

            } else {
                //只有一个数据
                toneList.add(badTone);
            }

            String toneSuggest = "";
            // Each known code adds its tone name followed by a list separator, so "1,3" gives the
            // first-tone name, a separator, the third-tone name and a trailing separator.
            for (String toneString : toneList) {
                if (toneString.equals("0")) {
                    toneSuggest = toneSuggest + "轻声、";
                } else if (toneString.equals("1")) {
                    toneSuggest = toneSuggest + "一声、";
                } else if (toneString.equals("2")) {
                    toneSuggest = toneSuggest + "二声、";
                } else if (toneString.equals("3")) {
                    toneSuggest = toneSuggest + "三声、";
                } else if (toneString.equals("4")) {
                    toneSuggest = toneSuggest + "四声、";
                }

            }
            // The trailing separator is trimmed, so "1,3" ends as two names joined by one
            // separator. Unknown codes add nothing, and if every code is unknown the sentence is
            // built with an empty tone list.
            if (toneSuggest.contains("、")) {
                toneSuggest = toneSuggest.substring(0, toneSuggest.length() - 1);
            }

            suggest = "今天的声调练习中，" + toneSuggest + "较差，建议让孩子进行更多的词汇，并注意在学习儿歌、唱歌时的不同声调的模仿。可以在朗朗APP中找到包含对应声调的词汇进行有针对性的练习。一般的声调习得规律，一声、四声最先习得，接着是二声，三声。多加练习吧~";
        }

        return suggest;
    }

    /**
     * Builds two lines, breath length and then volume, each judged against a standard parsed from
     * a string. Values at or above the standard get the meets-standard text. For time 8 against
     * "10" and big 60 against "50", the result is the below-standard breath text, a newline, then
     * the meets-standard volume text.
     */
    private String getSkillSuggest(int big, String big_AgeStandard, int time, String time_AgeStandard) {
        String skillSuggest = "";
        if (time >= Float.parseFloat(time_AgeStandard)) {
            skillSuggest = "今天的练习中，发音气息长度符合该年龄标准水平，请经常练习，继续保持哦！";
        } else {
            skillSuggest = "今天的练习中，发音气息长度低于该年龄标准水平。建议通过以下方法练习：1.练习呼吸的基本技巧，如通过腹式呼吸练习及节律练习来调整呼吸技巧；2. 快速呼气法，多进行吹羽毛、吹蜡烛、吹气球等游戏，锻炼气息支持度；3. 在讲话时引导孩子逐字句加长，例如苹果，吃苹果，我要吃苹果，使孩子学会用呼吸支撑更长的发声。";
        }

        if (big >= Float.parseFloat(big_AgeStandard)) {
            skillSuggest = skillSuggest + "\n" + "今天的练习中，发音音量大小符合该年龄标准水平，请经常练习，继续保持哦！";
        } else {
            skillSuggest = skillSuggest + "\n" + "今天的练习中，发音音量大小低于该年龄标准水平。建议通过以下方法练习：1. 发声放松练习，通过做颈部运动进行颈部放松，通过让孩子读“嘟”的声音进行声带放松；2. 利用阶梯图片，向孩子展示不同音量大小时对应的阶梯位置，逐渐提升阶梯来促进孩子提高音量；";
        }

        return skillSuggest;
    }

    private String getExpressSuggest(int story_num, int story_true_num, int find_num, int find_true_num) {

        String expresssSuggest = "";

        // story_num and story_true_num drive the story-comprehension sentence; find_num and
        // find_true_num drive the find-the-error sentence. A total of 0 gives the "not practised"
        // text, and correct equal to total gives the praise text.
        if (story_num == 0) {
            expresssSuggest = "哎呀，今天没有做故事理解的练习，要坚持哦~";
        } else {
            // A correct count that differs from the total in either direction gets the error text.
            if (story_num == story_true_num) {

                expresssSuggest = "好棒哦，今天的练习都答对了哦，明天继续来挑战吧~";
            } else {
                expresssSuggest = "故事理解的练习题目有出现错误哦，建议再次训练，进行场景理解的强化。训练时，可以先带着孩子把整个场景进行一个简单的分析和概述，再进行回答问题的练习。";

            }
        }

        // The find-the-error sentence is always added after a newline, so the result always has
        // two lines. For example, 5 stories all correct and 0 find tasks give the praise line
        // followed by the not-practised line.
        if (find_num == 0) {
            expresssSuggest = expresssSuggest + "\n" + "哎呀，今天没有做识图找错的练习，要坚持哦~";
        } else {
            if (find_num == find_true_num) {
                expresssSuggest = expresssSuggest + "\n" + "好棒哦，今天的练习都答对了哦，明天继续来挑战吧~";

            } else {

                expresssSuggest = expresssSuggest + "\n" + "识图找错的练习题目有出现错误哦，建议再次训练，进行场景理解的强化。训练时，可以先带着孩子把整个场景进行一个简单的分析和概述，再进行回答问题的练习。";

            }
        }

        return expresssSuggest;
    }


}
