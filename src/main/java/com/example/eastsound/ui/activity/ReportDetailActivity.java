/*
 * Shows one training report loaded by the "id" intent extra and lets the user rate three aspects
 * of the training from 1 to 5 and submit that rating. onCreate binds every view and reads the id.
 * onResume then calls getDeta on each resume, and its success callback runs showDataView.
 * showDataView fills in the star band, the time and word counts, the syllable and tone chip rows,
 * the two range bars, the text suggestions and the rating state. The rating strings myConentScore,
 * myTeacherScore and myLearnScore are written by star clicks and by each load, and submitEvaluate
 * reads them together with report_train_day_id from the last successful load. Sharing goes through
 * the Umeng share library; its success callback only raises isSharedSucced, which onResume turns
 * into a toast.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.TrainReportDetailBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.PopWindows;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.widget.ProductProgressBar;
import com.example.eastsound.widget.SizeUtil;
import com.google.gson.Gson;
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

import me.jessyan.autosize.AutoSizeCompat;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered as the click listener for the back button, the share text, all fifteen rating cells,
 * the submit button and the counseling text, so the single onClick below dispatches each of them
 * by view id.
 */
public class ReportDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private RelativeLayout rl_back;
    private TextView tv_right;
    /**
     * Report id taken from the launching intent, 0 when the extra is absent; getDeta sends it as a
     * decimal string under the key "id".
     */
    private int id = 0;
    /**
     * Filled from each successful report load and sent by submitEvaluate; it stays "" until the
     * first load succeeds.
     */
    private String report_train_day_id = "";
    /*报告*/
    private TextView tv_class_times;
    private TextView tv_class_train_word;

    private TextView tv_homework_times;
    private TextView tv_homework_words;

    private TextView tv_auto_times;
    private TextView tv_auto_words;

    /**
     * Five star images for the overall score band chosen in showDataView from total_score.
     */
    private ImageView im_score_1;
    private ImageView im_score_2;
    private ImageView im_score_3;
    private ImageView im_score_4;
    private ImageView im_score_5;

    /**
     * Containers that receive the generated chip rows for good and bad syllables; they are cleared
     * and rebuilt on every load.
     */
    private LinearLayout ll_syllable_good;
    private LinearLayout ll_syllable_bad;

    /**
     * Same as the syllable containers, but each chip shows a tone icon instead of text.
     */
    private LinearLayout ll_tone_good;
    private LinearLayout ll_tone_bad;

    /**
     * Duration bar with a 30 s scale; ll_times_one and ll_times_two are the markers placed over
     * its lower and upper bounds.
     */
    private ProductProgressBar productProgressBar;
    private TextView tv_volume_start;
    private TextView tv_volume_end;
    private TextView tv_times_start;
    private TextView tv_times_end;
    private LinearLayout ll_times_one;
    private LinearLayout ll_times_two;

    /**
     * Volume bar with a 100 dB scale; ll_volume_one and ll_volume_two mark the lower and upper
     * bounds of its range.
     */
    private ProductProgressBar pb_volume_progressbar;
    private LinearLayout ll_volume_one;
    private LinearLayout ll_volume_two;

    private TextView tv_syllable_suggest;
    private TextView tv_skill_suggest;
    private TextView tv_professional_counseling;//专业咨询
    private TextView tv_total_suggest;

    /**
     * Content rating row: each RelativeLayout cell takes the tap and its ImageView shows the star,
     * with index n being the nth star; tv_content_assessment holds the label for the current pick.
     */
    private ImageView im_content_1;
    private RelativeLayout rl_content_1;
    private ImageView im_content_2;
    private RelativeLayout rl_content_2;
    private ImageView im_content_3;
    private RelativeLayout rl_content_3;
    private ImageView im_content_4;
    private RelativeLayout rl_content_4;
    private ImageView im_content_5;
    private RelativeLayout rl_content_5;
    private TextView tv_content_assessment;

    /**
     * Teacher rating row, built the same way as the content row.
     */
    private ImageView im_teacher_1;
    private RelativeLayout rl_teacher_1;
    private ImageView im_teacher_2;
    private RelativeLayout rl_teacher_2;
    private ImageView im_teacher_3;
    private RelativeLayout rl_teacher_3;
    private ImageView im_teacher_4;
    private RelativeLayout rl_teacher_4;
    private ImageView im_teacher_5;
    private RelativeLayout rl_teacher_5;
    private TextView tv_teacher_assessment;

    /**
     * Learning rating row, built the same way as the content row; tv_assessment_submit sends all
     * three picks at once.
     */
    private ImageView im_learn_1;
    private RelativeLayout rl_learn_1;
    private ImageView im_learn_2;
    private RelativeLayout rl_learn_2;
    private ImageView im_learn_3;
    private RelativeLayout rl_learn_3;
    private ImageView im_learn_4;
    private RelativeLayout rl_learn_4;
    private ImageView im_learn_5;
    private RelativeLayout rl_learn_5;
    private TextView tv_learn_assessment;
    private TextView tv_assessment_submit;


    /**
     * Current picks as strings "0" to "5", where "0" means no pick; they are sent as-is by
     * submitEvaluate and overwritten by server values on each load.
     */
    private String myConentScore = "0";
    private String myTeacherScore = "0";
    private String myLearnScore = "0";
    /**
     * The ll_good_/ll_bad_ rows are the labelled blocks around each chip container, and
     * in_pronunciation_* is the whole section; setRecyclerViewData hides them separately.
     */
    private LinearLayout ll_good_pronunciation_syllables;
    private LinearLayout ll_bad_pronunciation_syllables;
    private View in_pronunciation_syllables;
    private LinearLayout ll_good_pronunciation_tone;
    private LinearLayout ll_bad_pronunciation_tone;
    private View in_pronunciation_tone;
    /**
     * Parsed from the "user" preference JSON in initView; it stays null when that preference is
     * empty.
     */
    private LoginUserBean dataBean;
    /**
     * Set by umShareListener.onResult while the share target app is in front; onResume reads it to
     * show the success toast and then clears it.
     */
    private boolean isSharedSucced = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        initView();
    }

    /**
     * Re-applies AutoSizeCompat's global density conversion on every call before handing out
     * resources, so each dimension or layout resolved through this activity uses the adapted
     * density.
     */
    @Override
    public Resources getResources() {
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        return super.getResources();
    }

    /**
     * 初始化页面数据
     */
    private void initView() {
        // The shared title bar is reused here: the right text becomes the share entry point, and
        // the back area finishes the activity.
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_report_detail);

        tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.txt_share);
        tv_right.setOnClickListener(this);

        tv_class_times = (TextView) findViewById(R.id.tv_class_times);
        tv_class_train_word = (TextView) findViewById(R.id.tv_class_train_word);
        tv_homework_times = (TextView) findViewById(R.id.tv_homework_times);
        tv_homework_words = (TextView) findViewById(R.id.tv_homework_words);
        tv_auto_times = (TextView) findViewById(R.id.tv_auto_times);
        tv_auto_words = (TextView) findViewById(R.id.tv_auto_words);

        im_score_1 = (ImageView) findViewById(R.id.im_score_1);
        im_score_2 = (ImageView) findViewById(R.id.im_score_2);
        im_score_3 = (ImageView) findViewById(R.id.im_score_3);
        im_score_4 = (ImageView) findViewById(R.id.im_score_4);
        im_score_5 = (ImageView) findViewById(R.id.im_score_5);

        ll_syllable_good = (LinearLayout) findViewById(R.id.ll_syllable_good);
        ll_syllable_bad = (LinearLayout) findViewById(R.id.ll_syllable_bad);

        ll_tone_good = (LinearLayout) findViewById(R.id.ll_tone_good);
        ll_tone_bad = (LinearLayout) findViewById(R.id.ll_tone_bad);

        tv_volume_start = (TextView) findViewById(R.id.tv_volume_start);
        tv_volume_end = (TextView) findViewById(R.id.tv_volume_end);
        tv_times_start = (TextView) findViewById(R.id.tv_times_start);
        tv_times_end = (TextView) findViewById(R.id.tv_times_end);

        productProgressBar = (ProductProgressBar) findViewById(R.id.product_progress_view);
        ll_times_one = (LinearLayout) findViewById(R.id.ll_times_one);
        ll_times_two = (LinearLayout) findViewById(R.id.ll_times_two);

        pb_volume_progressbar = (ProductProgressBar) findViewById(R.id.pb_volume_progressbar);
        ll_volume_one = (LinearLayout) findViewById(R.id.ll_volume_one);
        ll_volume_two = (LinearLayout) findViewById(R.id.ll_volume_two);

        tv_syllable_suggest = (TextView) findViewById(R.id.tv_syllable_suggest);
        tv_skill_suggest = (TextView) findViewById(R.id.tv_skill_suggest);
        tv_total_suggest = (TextView) findViewById(R.id.tv_total_suggest);

        // Every rating cell gets this activity as its listener; isComment later enables or
        // disables these same cells to lock the rating once it has been submitted.
        im_content_1 = (ImageView) findViewById(R.id.im_content_1);
        rl_content_1 = (RelativeLayout) findViewById(R.id.rl_content_1);
        rl_content_1.setOnClickListener(this);
        im_content_2 = (ImageView) findViewById(R.id.im_content_2);
        rl_content_2 = (RelativeLayout) findViewById(R.id.rl_content_2);
        rl_content_2.setOnClickListener(this);
        im_content_3 = (ImageView) findViewById(R.id.im_content_3);
        rl_content_3 = (RelativeLayout) findViewById(R.id.rl_content_3);
        rl_content_3.setOnClickListener(this);
        im_content_4 = (ImageView) findViewById(R.id.im_content_4);
        rl_content_4 = (RelativeLayout) findViewById(R.id.rl_content_4);
        rl_content_4.setOnClickListener(this);
        im_content_5 = (ImageView) findViewById(R.id.im_content_5);
        rl_content_5 = (RelativeLayout) findViewById(R.id.rl_content_5);
        rl_content_5.setOnClickListener(this);
        tv_content_assessment = (TextView) findViewById(R.id.tv_content_assessment);

        im_teacher_1 = (ImageView) findViewById(R.id.im_teacher_1);
        rl_teacher_1 = (RelativeLayout) findViewById(R.id.rl_teacher_1);
        rl_teacher_1.setOnClickListener(this);
        im_teacher_2 = (ImageView) findViewById(R.id.im_teacher_2);
        rl_teacher_2 = (RelativeLayout) findViewById(R.id.rl_teacher_2);
        rl_teacher_2.setOnClickListener(this);
        im_teacher_3 = (ImageView) findViewById(R.id.im_teacher_3);
        rl_teacher_3 = (RelativeLayout) findViewById(R.id.rl_teacher_3);
        rl_teacher_3.setOnClickListener(this);
        im_teacher_4 = (ImageView) findViewById(R.id.im_teacher_4);
        rl_teacher_4 = (RelativeLayout) findViewById(R.id.rl_teacher_4);
        rl_teacher_4.setOnClickListener(this);
        im_teacher_5 = (ImageView) findViewById(R.id.im_teacher_5);
        rl_teacher_5 = (RelativeLayout) findViewById(R.id.rl_teacher_5);
        rl_teacher_5.setOnClickListener(this);
        tv_teacher_assessment = (TextView) findViewById(R.id.tv_teacher_assessment);

        im_learn_1 = (ImageView) findViewById(R.id.im_learn_1);
        rl_learn_1 = (RelativeLayout) findViewById(R.id.rl_learn_1);
        rl_learn_1.setOnClickListener(this);
        im_learn_2 = (ImageView) findViewById(R.id.im_learn_2);
        rl_learn_2 = (RelativeLayout) findViewById(R.id.rl_learn_2);
        rl_learn_2.setOnClickListener(this);
        im_learn_3 = (ImageView) findViewById(R.id.im_learn_3);
        rl_learn_3 = (RelativeLayout) findViewById(R.id.rl_learn_3);
        rl_learn_3.setOnClickListener(this);
        im_learn_4 = (ImageView) findViewById(R.id.im_learn_4);
        rl_learn_4 = (RelativeLayout) findViewById(R.id.rl_learn_4);
        rl_learn_4.setOnClickListener(this);
        im_learn_5 = (ImageView) findViewById(R.id.im_learn_5);
        rl_learn_5 = (RelativeLayout) findViewById(R.id.rl_learn_5);
        rl_learn_5.setOnClickListener(this);
        tv_learn_assessment = (TextView) findViewById(R.id.tv_learn_assessment);
        tv_assessment_submit = (TextView) findViewById(R.id.tv_assessment_submit);
        tv_assessment_submit.setOnClickListener(this);

        tv_professional_counseling = (TextView) findViewById(R.id.tv_professional_counseling);
        tv_professional_counseling.setOnClickListener(this);

        ll_good_pronunciation_syllables = (LinearLayout) findViewById(R.id.ll_good_pronunciation_syllables);
        ll_bad_pronunciation_syllables = (LinearLayout) findViewById(R.id.ll_bad_pronunciation_syllables);
        in_pronunciation_syllables = findViewById(R.id.in_pronunciation_syllables);

        ll_good_pronunciation_tone = (LinearLayout) findViewById(R.id.ll_good_pronunciation_tone);
        ll_bad_pronunciation_tone = (LinearLayout) findViewById(R.id.ll_bad_pronunciation_tone);
        in_pronunciation_tone = findViewById(R.id.in_pronunciation_tone);


        // The stored user is optional, and Gson runs only when the preference string is non-empty,
        // so an empty value leaves dataBean null.
        String userBean = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(userBean)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(userBean, LoginUserBean.class);
        }
        // The id is read here, in onCreate, which always runs before the first onResume, so
        // getDeta never fetches before the id is set.
        id = getIntent().getIntExtra("id", 0);
    }

    @Override
    protected void onResume() {
        // The success toast has to come from here because the share target app returns control to
        // this activity. The flag is cleared before the reload, so the toast appears once per
        // successful share.
        super.onResume();
        if (isSharedSucced) {
            ToastNewUtils.getInstance(ReportDetailActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_share_success), R.mipmap.icon_good);
        }
        isSharedSucced = false;
        // The report reloads on every resume, and setAssessmentView then replaces any picks not
        // yet submitted with the server's saved scores.
        getDeta();
    }

    @Override
    public void onClick(View v) {
        // In each rating case, all five stars of the row are first reset to the plain image, and
        // stars 1 to n then get the _1 image. For example, tapping rl_teacher_3 after rl_teacher_5
        // resets stars 4 and 5 and sets myTeacherScore to "3".
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_right:
                showsharePop();
                break;
            case R.id.rl_content_1:
                hintAssessmentContentView();
                im_content_1.setBackgroundResource(R.mipmap.pl_1_1);
                myConentScore = "1";
                tv_content_assessment.setText(getString(R.string.txt_assessment_1));
                break;
            case R.id.rl_content_2:
                hintAssessmentContentView();
                im_content_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_content_2.setBackgroundResource(R.mipmap.pl_2_1);
                myConentScore = "2";
                tv_content_assessment.setText(getString(R.string.txt_assessment_2));
                break;
            case R.id.rl_content_3:
                hintAssessmentContentView();
                im_content_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_content_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_content_3.setBackgroundResource(R.mipmap.pl_3_1);
                myConentScore = "3";
                tv_content_assessment.setText(getString(R.string.txt_assessment_3));
                break;
            case R.id.rl_content_4:
                hintAssessmentContentView();
                im_content_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_content_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_content_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_content_4.setBackgroundResource(R.mipmap.pl_4_1);
                myConentScore = "4";
                tv_content_assessment.setText(getString(R.string.txt_assessment_4));
                break;
            case R.id.rl_content_5:
                hintAssessmentContentView();
                im_content_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_content_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_content_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_content_4.setBackgroundResource(R.mipmap.pl_4_1);
                im_content_5.setBackgroundResource(R.mipmap.pl_5_1);
                myConentScore = "5";
                tv_content_assessment.setText(getString(R.string.txt_assessment_5));
                break;
            case R.id.rl_teacher_1:
                hintAssessmentTeacherView();
                im_teacher_1.setBackgroundResource(R.mipmap.pl_1_1);
                myTeacherScore = "1";
                tv_teacher_assessment.setText(getString(R.string.txt_assessment_1));
                break;
            case R.id.rl_teacher_2:
                hintAssessmentTeacherView();
                im_teacher_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_teacher_2.setBackgroundResource(R.mipmap.pl_2_1);
                myTeacherScore = "2";
                tv_teacher_assessment.setText(getString(R.string.txt_assessment_2));
                break;
            case R.id.rl_teacher_3:
                hintAssessmentTeacherView();
                im_teacher_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_teacher_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_teacher_3.setBackgroundResource(R.mipmap.pl_3_1);
                myTeacherScore = "3";
                tv_teacher_assessment.setText(getString(R.string.txt_assessment_3));
                break;
            case R.id.rl_teacher_4:
                hintAssessmentTeacherView();
                im_teacher_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_teacher_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_teacher_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_teacher_4.setBackgroundResource(R.mipmap.pl_4_1);
                myTeacherScore = "4";
                tv_teacher_assessment.setText(getString(R.string.txt_assessment_4));
                break;
            case R.id.rl_teacher_5:
                hintAssessmentTeacherView();
                im_teacher_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_teacher_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_teacher_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_teacher_4.setBackgroundResource(R.mipmap.pl_4_1);
                im_teacher_5.setBackgroundResource(R.mipmap.pl_5_1);
                myTeacherScore = "5";
                tv_teacher_assessment.setText(getString(R.string.txt_assessment_5));
                break;

            case R.id.rl_learn_1:
                hintAssessmentLearnView();
                im_learn_1.setBackgroundResource(R.mipmap.pl_1_1);
                myLearnScore = "1";
                tv_learn_assessment.setText(getString(R.string.txt_assessment_1));
                break;
            case R.id.rl_learn_2:
                hintAssessmentLearnView();
                im_learn_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_learn_2.setBackgroundResource(R.mipmap.pl_2_1);
                myLearnScore = "2";
                tv_learn_assessment.setText(getString(R.string.txt_assessment_2));
                break;
            case R.id.rl_learn_3:
                hintAssessmentLearnView();
                im_learn_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_learn_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_learn_3.setBackgroundResource(R.mipmap.pl_3_1);
                myLearnScore = "3";
                tv_learn_assessment.setText(getString(R.string.txt_assessment_3));
                break;
            case R.id.rl_learn_4:
                hintAssessmentLearnView();
                im_learn_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_learn_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_learn_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_learn_4.setBackgroundResource(R.mipmap.pl_4_1);
                myLearnScore = "4";
                tv_learn_assessment.setText(getString(R.string.txt_assessment_4));
                break;
            case R.id.rl_learn_5:
                hintAssessmentLearnView();
                im_learn_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_learn_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_learn_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_learn_4.setBackgroundResource(R.mipmap.pl_4_1);
                im_learn_5.setBackgroundResource(R.mipmap.pl_5_1);
                myLearnScore = "5";
                tv_learn_assessment.setText(getString(R.string.txt_assessment_5));
                break;
            case R.id.tv_assessment_submit:
                // The submit is blocked only when all three rows are unpicked; a partial rating
                // such as "4", "0", "0" goes through with "0" for the rows left empty.
                if (myConentScore.equals("0") && myTeacherScore.equals("0") && myLearnScore.equals("0")) {
                    DialogUtils.showWorningDialog(this, getString(R.string.txt_hasnt_assessment));
                } else {
                    submitEvaluate();
                }
                break;
            case R.id.tv_professional_counseling://专业咨询
                // Opens the in-app WebViewActivity, which receives its address through the
                // "linkurl" extra.
                Intent intent = new Intent(ReportDetailActivity.this, WebViewActivity.class);
                intent.putExtra("linkurl", "https://m.speech-training.example/#/screening?utm_source=zixun&utm_medium=app&utm_campaign=promotion&utm_term=speech&utm_content=app");
                startActivity(intent);
                break;
        }
    }

    //分享
    private void showsharePop() {
        // The bottom sheet is built from layout_pop_share, and PopWindows shows it before the
        // listeners are attached. Each share target calls goShare first and then cleanPopAlpha,
        // the same call the cancel text makes, so the sheet is handled the same way whichever
        // choice is made.
        View view = LayoutInflater.from(ReportDetailActivity.this).inflate(R.layout.layout_pop_share, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        ImageView im_circle = (ImageView) view.findViewById(R.id.im_circle);
        ImageView im_weixin = (ImageView) view.findViewById(R.id.im_weixin);
        ImageView im_qq = (ImageView) view.findViewById(R.id.im_qq);
        PopWindows popwindows = new PopWindows(ReportDetailActivity.this, ReportDetailActivity.this, view);
        popwindows.showPopWindowBottom();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindows.cleanPopAlpha();
            }
        });
        im_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                popwindows.cleanPopAlpha();
            }
        });
        im_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.WEIXIN);
                popwindows.cleanPopAlpha();
            }
        });
        im_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare(SHARE_MEDIA.QQ);
                popwindows.cleanPopAlpha();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to UMShareAPI, so the share library can process what
        // the target app returns and report it to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each share sends the same web link card, made of a fixed address, a title, a description and
     * the icon_share_logo thumbnail; only the target platform passed in changes.
     */
    private void goShare(SHARE_MEDIA shareMedia) {
        UMImage thumb = new UMImage(ReportDetailActivity.this, R.mipmap.icon_share_logo);
        UMWeb web = new UMWeb("https://m.speech-training.example/?utm_source=app&utm_medium=share&utm_campaign=promotion&utm_term=speech&utm_content=app");
        web.setTitle("宝宝发音学习训练。");//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription("宝宝正在学说话？发音不清晰？快来试试发音训练。");//描述
        // umShareListener receives the outcome, and only its onResult leads to the success toast,
        // which appears later in onResume.
        new ShareAction(ReportDetailActivity.this).setPlatform(shareMedia).withMedia(web).setCallback(umShareListener).share();
    }

    /**
     * onStart does nothing. onResult only raises isSharedSucced so the toast waits until this
     * activity is back in front, while onError and onCancel show their red toasts at once.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        //友盟share回调接口  开始分享
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        //当分享完成之后
        @Override
        public void onResult(SHARE_MEDIA platform) {
            isSharedSucced = true;
        }

        //分享异常返回
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastNewUtils.getInstance(ReportDetailActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_fail));
        }

        //取消分享
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastNewUtils.getInstance(ReportDetailActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_share_cancel));
        }
    };

    /**
     * The request runs on the io scheduler, and its result is observed on the Android main thread,
     * because showDataView changes views.
     */
    private void getDeta() {
        Map<String, String> params = new HashMap<>();
        // The int id is turned into a string because the request parameters are a String-to-String
        // map.
        params.put("id", id + "");
        ApiEngine.getInstance().getTrainReportDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TrainReportDetailBean>(this, true) {
                    @Override
                    public void onSuccess(TrainReportDetailBean bean) {
                        // The views are filled first, and report_train_day_id is stored only after
                        // that, so a later submit uses the id of the report now on screen.
                        showDataView(bean);
                        report_train_day_id = bean.getReport_train_day_id();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only error code "-105" gets a visible response: a network-error dialog
                        // on whichever activity MyActivityManager reports as current. Any other
                        // load error leaves the previous content in place with no message from
                        // this callback.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void showDataView(TrainReportDetailBean bean) {
        //前部分
        if (bean.getTotal_score() < 30) {
            im_score_1.setBackgroundResource(R.mipmap.xing_1_1);
            im_score_2.setBackgroundResource(R.mipmap.xing_2);
            im_score_3.setBackgroundResource(R.mipmap.xing_3);
            im_score_4.setBackgroundResource(R.mipmap.xing_4);
            im_score_5.setBackgroundResource(R.mipmap.xing_5);
        } else if (bean.getTotal_score() < 50) {
            im_score_1.setBackgroundResource(R.mipmap.xing_1_1);
            im_score_2.setBackgroundResource(R.mipmap.xing_2_1);
            im_score_3.setBackgroundResource(R.mipmap.xing_3);
            im_score_4.setBackgroundResource(R.mipmap.xing_4);
            im_score_5.setBackgroundResource(R.mipmap.xing_5);
        } else if (bean.getTotal_score() < 70) {
            im_score_1.setBackgroundResource(R.mipmap.xing_1_1);
            im_score_2.setBackgroundResource(R.mipmap.xing_2_1);
            im_score_3.setBackgroundResource(R.mipmap.xing_3_1);
            im_score_4.setBackgroundResource(R.mipmap.xing_4);
            im_score_5.setBackgroundResource(R.mipmap.xing_5);
        } else if (bean.getTotal_score() < 90) {
            im_score_1.setBackgroundResource(R.mipmap.xing_1_1);
            im_score_2.setBackgroundResource(R.mipmap.xing_2_1);
            im_score_3.setBackgroundResource(R.mipmap.xing_3_1);
            im_score_4.setBackgroundResource(R.mipmap.xing_4_1);
            im_score_5.setBackgroundResource(R.mipmap.xing_5);
        } else {
            im_score_1.setBackgroundResource(R.mipmap.xing_1_1);
            im_score_2.setBackgroundResource(R.mipmap.xing_2_1);
            im_score_3.setBackgroundResource(R.mipmap.xing_3_1);
            im_score_4.setBackgroundResource(R.mipmap.xing_4_1);
            im_score_5.setBackgroundResource(R.mipmap.xing_5_1);
        }

        // Durations arrive in seconds and are shown as whole minutes through getmin, while the
        // word counts are shown as received, each followed by its unit string.
        tv_class_times.setText(getmin(bean.getClass_train_long()) + getString(R.string.txt_unit_minutes));
        tv_class_train_word.setText(bean.getClass_train_vo_count() + getString(R.string.txt_unit_words));
        tv_homework_times.setText(getmin(bean.getWork_train_long()) + getString(R.string.txt_unit_minutes));
        tv_homework_words.setText(bean.getWork_train_vo_count() + getString(R.string.txt_unit_words));
        tv_auto_times.setText(getmin(bean.getLearn_train_long()) + getString(R.string.txt_unit_minutes));
        tv_auto_words.setText(bean.getLearn_train_vo_count() + getString(R.string.txt_unit_words));
        //单音节
        setRecyclerViewData(bean);
        //进度条
        setProgressData(bean);
        String string_syllable;
        String string_skill;
        String string_total;
        // With no bad syllables the suggestion is a general review text; otherwise the comma list
        // becomes space-separated inside the formatted string, so "ba,ma" is shown as "ba ma".
        if (TextUtils.isEmpty(bean.getBad_syllable())) {
            string_syllable = getString(R.string.txt_review_more_training);
        } else {
            string_syllable = getString(R.string.txt_train_for_separately, bean.getBad_syllable().replaceAll(",", " "));
        }
        tv_syllable_suggest.setText(string_syllable);

        // This fixed cutoff of 50 does not depend on the mapVolume range that setProgressData uses
        // for the volume bar, so the two can disagree for the same voice_big.
        if (bean.getVoice_big() < 50) {//现在是用音量
            string_skill = getString(R.string.txt_suggest_skill_bad);
        } else {
            string_skill = getString(R.string.txt_suggest_skill_good);
        }
        tv_skill_suggest.setText(string_skill);

        // The total suggestion uses its own cutoff of 60, separate from the star bands; at 60 or
        // more the text is set to "" rather than hidden.
        if (bean.getTotal_score() < 60) {
            string_total = getString(R.string.txt_report_suggest_total);
        } else {
            string_total = "";
        }
        tv_total_suggest.setText(string_total);
        //评估
        setAssessmentView(bean);
    }

    /**
     * Converts seconds to whole minutes, with any nonzero value up to 60 counted as one minute.
     * Trace: 0 gives 0, 45 gives 1, 60 gives 1, 61 gives 61/60 = 1, 119 gives 1, and 120 gives 2,
     * because integer division drops the remainder above one minute.
     */
    private int getmin(int seconds) {
        int value;
        if (seconds <= 60) {
            if (seconds != 0) {
                value = 1;
            } else {
                value = 0;
            }
        } else {
            value = seconds / 60;
        }
        return value;
    }

    private void setRecyclerViewData(TrainReportDetailBean bean) {
        // Each container is emptied before it is refilled, because this runs on every resume;
        // without the clear, each reload would append another copy of the rows.
        ll_syllable_good.removeAllViews();
        setSyllableView(bean.getGood_syllable(), ll_syllable_good, R.drawable.bg_yellow_normal_radius);
        // The label block for each list is hidden when its own string is empty, while the
        // surrounding section is hidden only when both the good and the bad strings are empty.
        if (TextUtils.isEmpty(bean.getGood_syllable())) {
            ll_good_pronunciation_syllables.setVisibility(View.GONE);
        } else {
            ll_good_pronunciation_syllables.setVisibility(View.VISIBLE);
        }
        ll_syllable_bad.removeAllViews();
        setSyllableView(bean.getBad_syllable(), ll_syllable_bad, R.drawable.bg_code_gray_radius);
        if (TextUtils.isEmpty(bean.getBad_syllable())) {
            ll_bad_pronunciation_syllables.setVisibility(View.GONE);
        } else {
            ll_bad_pronunciation_syllables.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(bean.getGood_syllable()) && TextUtils.isEmpty(bean.getBad_syllable())) {
            in_pronunciation_syllables.setVisibility(View.GONE);
        } else {
            in_pronunciation_syllables.setVisibility(View.VISIBLE);
        }

        // Tones follow the same clear, rebuild and hide steps as the syllables, using the tone
        // item layout and the same two background drawables.
        ll_tone_good.removeAllViews();
        setToneView(bean.getGood_tone(), ll_tone_good, R.drawable.bg_yellow_normal_radius);
        if (TextUtils.isEmpty(bean.getGood_tone())) {
            ll_good_pronunciation_tone.setVisibility(View.GONE);
        } else {
            ll_good_pronunciation_tone.setVisibility(View.VISIBLE);
        }
        ll_tone_bad.removeAllViews();
        setToneView(bean.getBad_tone(), ll_tone_bad, R.drawable.bg_code_gray_radius);
        if (TextUtils.isEmpty(bean.getBad_tone())) {
            ll_bad_pronunciation_tone.setVisibility(View.GONE);
        } else {
            ll_bad_pronunciation_tone.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(bean.getGood_tone()) && TextUtils.isEmpty(bean.getBad_tone())) {
            in_pronunciation_tone.setVisibility(View.GONE);
        } else {
            in_pronunciation_tone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits content on commas and lays the items out in rows of a fixed count. The per-row count
     * is (screen width - 2*6dp - 8dp - 2*20dp) / (25dp + 8dp). For example, on a 360dp-wide
     * screen, ignoring pixel rounding, that is (360 - 12 - 8 - 40) / 33 = 9 items per row, so 20
     * syllables need ceil(20/9) = 3 rows.
     */
    private void setSyllableView(String content, final LinearLayout ll_syllable, int id_background) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            ll_syllable.setVisibility(View.VISIBLE);
            // A string without a comma becomes a single item. String.split drops trailing empty
            // pieces, so "a,b," yields two items, but a leading comma yields an empty first item.
            if (content.contains(",")) {
                String[] parts = content.split(",");
                for (String s : parts) {
                    list.add(s);
                }
            } else {
                list.add(content);
            }

            WindowManager wm1 = getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm1.getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;   //屏幕宽度
            int textViewWidth = SizeUtil.dp2px(this, 25);//这是每个item的宽度
            int margin = SizeUtil.dp2px(this, 8);//item = textView + margin
            int padding = SizeUtil.dp2px(this, 4);//这是方块自带的左右边距

            int limitWidth = SizeUtil.dp2px(this, 6);//ll_syllable 左右边距6dp
            int maxWidth = SizeUtil.dp2px(this, 20);//外边距 20dp
            int width = (widthPixels - limitWidth * 2 - margin - maxWidth * 2) / (textViewWidth + margin);//每行显示的数据
            double rowCount;

            // The double division followed by ceil rounds the row count up, so a partial last row
            // still gets its own row.
            rowCount = Math.ceil(list.size() * 1.0 / (width * 1.0));//向上取整
            LinearLayout ll_main;
            for (int i = 0; i < rowCount; i++) {
                // The row is inflated with the container as parent but without attaching it, so
                // its layout params come from the container; it is attached explicitly after it
                // has been filled.
                ll_main = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.include_yellow_ll, ll_syllable, false);
                ll_main.setGravity(Gravity.CENTER_VERTICAL);
                ll_main.setPadding(limitWidth, 0, limitWidth, 0);
                ll_main.setBackgroundResource(id_background);
                // Item k of the list lands in row k / width at position k % width; for example,
                // with 9 per row, item 12 goes to row 1, position 3. The size check stops the last
                // row early.
                for (int j = 0; j < width && (j + i * width) < list.size(); j++) {
                    View child = View.inflate(this, R.layout.include_syllable_item, null);
                    TextView tv_syllable = (TextView) child.findViewById(R.id.tv_syllable);
                    tv_syllable.setText(list.get(j + i * width));
                    ll_main.addView(child);
                }
                ll_syllable.addView(ll_main);
            }
        } else {
            // An empty content string hides the container and adds nothing, since it was already
            // cleared by the caller.
            ll_syllable.setVisibility(View.GONE);
        }
    }

    /**
     * Same row layout as setSyllableView, but each item is 70dp wide. On a 360dp screen that gives
     * 300 / 78 = 3 tones per row, so 7 tones take 3 rows.
     */
    private void setToneView(String content, final LinearLayout ll_syllable, int id_background) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            ll_syllable.setVisibility(View.VISIBLE);
            if (content.contains(",")) {
                String[] parts = content.split(",");
                for (String s : parts) {
                    list.add(s);
                }
            } else {
                list.add(content);
            }

            WindowManager wm1 = getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm1.getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;   //屏幕宽度
            int textViewWidth = SizeUtil.dp2px(this, 70);//这是每个item的宽度
            int margin = SizeUtil.dp2px(this, 8);//item = textView + margin
            int padding = SizeUtil.dp2px(this, 4);//这是方块自带的左右边距

            int limitWidth = SizeUtil.dp2px(this, 6);//ll_syllable 左右边距6dp
            int maxWidth = SizeUtil.dp2px(this, 20);//外边距 20dp
            int width = (widthPixels - limitWidth * 2 - margin - maxWidth * 2) / (textViewWidth + margin);//每行显示的数据
            double rowCount;

            rowCount = Math.ceil(list.size() * 1.0 / (width * 1.0));//向上取整
            LinearLayout ll_main;
            for (int i = 0; i < rowCount; i++) {
                ll_main = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.include_yellow_ll, ll_syllable, false);
                ll_main.setGravity(Gravity.CENTER_VERTICAL);
                ll_main.setPadding(limitWidth, 0, limitWidth, 0);
                ll_main.setBackgroundResource(id_background);
                for (int j = 0; j < width && (j + i * width) < list.size(); j++) {
                    View child = View.inflate(this, R.layout.include_report_tone_item, null);
                    ImageView imageView = child.findViewById(R.id.im_tone);
                    // Only "0" to "4" select an icon; any other piece, such as one with spaces
                    // around it, matches no case and leaves the item without a background image.
                    switch (list.get(j + i * width)) {
                        case "0":
                            imageView.setBackgroundResource(R.mipmap.icon_tone_no);
                            break;
                        case "1":
                            imageView.setBackgroundResource(R.mipmap.icon_tone_one);
                            break;
                        case "2":
                            imageView.setBackgroundResource(R.mipmap.icon_tone_two);
                            break;
                        case "3":
                            imageView.setBackgroundResource(R.mipmap.icon_tone_three);
                            break;
                        case "4":
                            imageView.setBackgroundResource(R.mipmap.icon_tone_four);
                            break;
                    }
                    ll_main.addView(child);
                }
                ll_syllable.addView(ll_main);
            }
        } else {
            ll_syllable.setVisibility(View.GONE);
        }
    }

    //进度条
    private void setProgressData(final TrainReportDetailBean data) {
        //音量
        if (data.getVoice_big() < Float.parseFloat(data.getMapVolume().getVolume_start())) {
            pb_volume_progressbar.setTextTip(getString(R.string.txt_skill_one));
        } else if (data.getVoice_big() > Float.parseFloat(data.getMapVolume().getVolume_end())) {
            pb_volume_progressbar.setTextTip(getString(R.string.txt_skill_two));
        } else {
            pb_volume_progressbar.setTextTip(getString(R.string.txt_skill_three));
        }

        // The colour depends only on the lower bound: any voice_big at or above volume_start,
        // including values above volume_end, gets the first colour, and anything below gets the
        // second.
        if (data.getVoice_big() >= Float.parseFloat(data.getMapVolume().getVolume_start())) {
            pb_volume_progressbar.setProgressColor(0xff92ca3c);
        } else {
            pb_volume_progressbar.setProgressColor(0xffff879d);
        }

        pb_volume_progressbar.setMaxProgress(100);
        pb_volume_progressbar.setUnitStr("dB");
        pb_volume_progressbar.setProgress(data.getVoice_big());
        tv_volume_start.setText(data.getMapVolume().getVolume_start() + "dB");
        tv_volume_end.setText(data.getMapVolume().getVolume_end() + "dB");

        // The marker placement is posted so it runs after layout, when getMeasuredWidth returns a
        // real width. leftMargin is the bound as a fraction of 100 times the measured width of
        // productProgressBar, minus 1dp; for example, a bound of "40" on a 600px width gives 240px
        // minus 1dp.
        ll_volume_one.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ll_volume_one
                        .getLayoutParams();
                param.leftMargin = (int) (Float.parseFloat(data.getMapVolume().getVolume_start()) / 100 * productProgressBar.getMeasuredWidth()
                        - SizeUtil.dp2px(ll_volume_one.getContext(), 1));
                ll_volume_one.setLayoutParams(param);
            }
        });
        ll_volume_two.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ll_volume_two
                        .getLayoutParams();
                param.leftMargin = (int) (Float.parseFloat(data.getMapVolume().getVolume_end()) / 100 * productProgressBar.getMeasuredWidth()
                        - SizeUtil.dp2px(ll_volume_two.getContext(), 1));
                ll_volume_two.setLayoutParams(param);
            }
        });


        //时长
        if (data.getVoice_long() < Float.parseFloat(data.getMapLong().getVolume_start())) {
            productProgressBar.setTextTip(getString(R.string.txt_skill_one));
        } else if (data.getVoice_long() > Float.parseFloat(data.getMapLong().getVolume_end())) {
            productProgressBar.setTextTip(getString(R.string.txt_skill_four));
        } else {
            productProgressBar.setTextTip(getString(R.string.txt_skill_three));
        }

        if (data.getVoice_long() >= Float.parseFloat(data.getMapLong().getVolume_start())) {
            productProgressBar.setProgressColor(0xff92ca3c);
        } else {
            productProgressBar.setProgressColor(0xffff879d);
        }
        // The duration scale is 30 s, and the markers below divide by 30.0 to match it; for
        // example, a start of "6" on a 600px width gives 120px minus 1dp.
        productProgressBar.setMaxProgress(30);
        productProgressBar.setUnitStr("s");
        productProgressBar.setProgress(data.getVoice_long());
        tv_times_start.setText(data.getMapLong().getVolume_start() + "s");
        tv_times_end.setText(data.getMapLong().getVolume_end() + "s");

        ll_times_one.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ll_times_one
                        .getLayoutParams();
                param.leftMargin = (int) (Float.parseFloat(data.getMapLong().getVolume_start()) / 30.0 * productProgressBar.getMeasuredWidth()
                        - SizeUtil.dp2px(ll_times_one.getContext(), 1));
                ll_times_one.setLayoutParams(param);
            }
        });
        ll_times_two.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ll_times_two
                        .getLayoutParams();
                param.leftMargin = (int) (Float.parseFloat(data.getMapLong().getVolume_end()) / 30.0 * productProgressBar.getMeasuredWidth()
                        - SizeUtil.dp2px(ll_times_two.getContext(), 1));
                ll_times_two.setLayoutParams(param);
            }
        });
    }

    //评估
    private void setAssessmentView(TrainReportDetailBean bean) {
        //是否评价过了
        if (bean.getIs_comment().equals("1")) {
            isComment(true);
        } else {
            isComment(false);
        }

        // Stars and the picks that submit sends come from the server values on each load, reset
        // first so a previous load's state does not linger.
        myConentScore = bean.getContent_score() + "";
        myTeacherScore = bean.getTeacher_score() + "";
        myLearnScore = bean.getLearn_score() + "";
        // Each row is reset before its switch so that a lower saved score does not leave higher
        // stars showing the _1 image from an earlier tap or load.
        hintAssessmentContentView();
        String content_assessment;
        switch (bean.getContent_score()) {
            case 1:
                im_content_1.setBackgroundResource(R.mipmap.pl_1_1);
                content_assessment = getString(R.string.txt_assessment_1);
                break;
            case 2:
                im_content_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_content_2.setBackgroundResource(R.mipmap.pl_2_1);
                content_assessment = getString(R.string.txt_assessment_2);
                break;
            case 3:
                im_content_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_content_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_content_3.setBackgroundResource(R.mipmap.pl_3_1);
                content_assessment = getString(R.string.txt_assessment_3);
                break;
            case 4:
                im_content_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_content_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_content_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_content_4.setBackgroundResource(R.mipmap.pl_4_1);
                content_assessment = getString(R.string.txt_assessment_4);
                break;
            case 5:
                im_content_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_content_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_content_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_content_4.setBackgroundResource(R.mipmap.pl_4_1);
                im_content_5.setBackgroundResource(R.mipmap.pl_5_1);
                content_assessment = getString(R.string.txt_assessment_5);
                break;
            // Any score outside 1 to 5, including 0, clears the label and leaves all five stars
            // plain.
            default:
                content_assessment = "";
                hintAssessmentContentView();
                break;
        }
        tv_content_assessment.setText(content_assessment);

        hintAssessmentTeacherView();
        String teacher_assessment;
        switch (bean.getTeacher_score()) {
            case 1:
                im_teacher_1.setBackgroundResource(R.mipmap.pl_1_1);
                teacher_assessment = getString(R.string.txt_assessment_1);
                break;
            case 2:
                im_teacher_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_teacher_2.setBackgroundResource(R.mipmap.pl_2_1);
                teacher_assessment = getString(R.string.txt_assessment_2);
                break;
            case 3:
                im_teacher_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_teacher_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_teacher_3.setBackgroundResource(R.mipmap.pl_3_1);
                teacher_assessment = getString(R.string.txt_assessment_3);
                break;
            case 4:
                im_teacher_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_teacher_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_teacher_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_teacher_4.setBackgroundResource(R.mipmap.pl_4_1);
                teacher_assessment = getString(R.string.txt_assessment_4);
                break;
            case 5:
                im_teacher_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_teacher_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_teacher_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_teacher_4.setBackgroundResource(R.mipmap.pl_4_1);
                im_teacher_5.setBackgroundResource(R.mipmap.pl_5_1);
                teacher_assessment = getString(R.string.txt_assessment_5);
                break;
            default:
                teacher_assessment = "";
                hintAssessmentTeacherView();
                break;
        }
        tv_teacher_assessment.setText(teacher_assessment);

        hintAssessmentLearnView();
        String learn_assessment;
        switch (bean.getLearn_score()) {
            case 1:
                im_learn_1.setBackgroundResource(R.mipmap.pl_1_1);
                learn_assessment = getString(R.string.txt_assessment_1);
                break;
            case 2:
                im_learn_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_learn_2.setBackgroundResource(R.mipmap.pl_2_1);
                learn_assessment = getString(R.string.txt_assessment_2);
                break;
            case 3:
                im_learn_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_learn_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_learn_3.setBackgroundResource(R.mipmap.pl_3_1);
                learn_assessment = getString(R.string.txt_assessment_3);
                break;
            case 4:
                im_learn_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_learn_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_learn_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_learn_4.setBackgroundResource(R.mipmap.pl_4_1);
                learn_assessment = getString(R.string.txt_assessment_4);
                break;
            case 5:
                im_learn_1.setBackgroundResource(R.mipmap.pl_1_1);
                im_learn_2.setBackgroundResource(R.mipmap.pl_2_1);
                im_learn_3.setBackgroundResource(R.mipmap.pl_3_1);
                im_learn_4.setBackgroundResource(R.mipmap.pl_4_1);
                im_learn_5.setBackgroundResource(R.mipmap.pl_5_1);
                learn_assessment = getString(R.string.txt_assessment_5);
                break;
            default:
                learn_assessment = "";
                hintAssessmentLearnView();
                break;
        }
        tv_learn_assessment.setText(learn_assessment);


    }

    //是否评价过了
    private void isComment(boolean isComment) {
        if (isComment) {
            tv_assessment_submit.setVisibility(View.GONE);
            rl_content_1.setEnabled(false);
            rl_content_2.setEnabled(false);
            rl_content_3.setEnabled(false);
            rl_content_4.setEnabled(false);
            rl_content_5.setEnabled(false);
            rl_teacher_1.setEnabled(false);
            rl_teacher_2.setEnabled(false);
            rl_teacher_3.setEnabled(false);
            rl_teacher_4.setEnabled(false);
            rl_teacher_5.setEnabled(false);
            rl_learn_1.setEnabled(false);
            rl_learn_2.setEnabled(false);
            rl_learn_3.setEnabled(false);
            rl_learn_4.setEnabled(false);
            rl_learn_5.setEnabled(false);
        } else {
            tv_assessment_submit.setVisibility(View.VISIBLE);
            rl_content_1.setEnabled(true);
            rl_content_2.setEnabled(true);
            rl_content_3.setEnabled(true);
            rl_content_4.setEnabled(true);
            rl_content_5.setEnabled(true);
            rl_teacher_1.setEnabled(true);
            rl_teacher_2.setEnabled(true);
            rl_teacher_3.setEnabled(true);
            rl_teacher_4.setEnabled(true);
            rl_teacher_5.setEnabled(true);
            rl_learn_1.setEnabled(true);
            rl_learn_2.setEnabled(true);
            rl_learn_3.setEnabled(true);
            rl_learn_4.setEnabled(true);
            rl_learn_5.setEnabled(true);
        }
    }

    //隐藏所有选中
    private void hintAssessmentContentView() {
        im_content_1.setBackgroundResource(R.mipmap.pl_1);
        im_content_2.setBackgroundResource(R.mipmap.pl_2);
        im_content_3.setBackgroundResource(R.mipmap.pl_3);
        im_content_4.setBackgroundResource(R.mipmap.pl_4);
        im_content_5.setBackgroundResource(R.mipmap.pl_5);
    }

    /**
     * Teacher-row version of the reset, used in the same order by onClick and setAssessmentView.
     */
    private void hintAssessmentTeacherView() {
        im_teacher_1.setBackgroundResource(R.mipmap.pl_1);
        im_teacher_2.setBackgroundResource(R.mipmap.pl_2);
        im_teacher_3.setBackgroundResource(R.mipmap.pl_3);
        im_teacher_4.setBackgroundResource(R.mipmap.pl_4);
        im_teacher_5.setBackgroundResource(R.mipmap.pl_5);
    }

    /**
     * Learning-row version of the reset, used in the same order by onClick and setAssessmentView.
     */
    private void hintAssessmentLearnView() {
        im_learn_1.setBackgroundResource(R.mipmap.pl_1);
        im_learn_2.setBackgroundResource(R.mipmap.pl_2);
        im_learn_3.setBackgroundResource(R.mipmap.pl_3);
        im_learn_4.setBackgroundResource(R.mipmap.pl_4);
        im_learn_5.setBackgroundResource(R.mipmap.pl_5);
    }

    /**
     * Sends the three current pick strings with report_train_day_id. A loading toast is shown
     * before the request, and the result is observed on the main thread.
     */
    private void submitEvaluate() {
        Map<String, String> params = new HashMap<>();
        params.put("report_train_day_id", report_train_day_id);
        params.put("content_score", myConentScore);
        params.put("teacher_score", myTeacherScore);
        params.put("learn_score", myLearnScore);
        ToastNewUtils.getInstance(ReportDetailActivity.this).showLoadingBlueVerToast(getResources().getString(R.string.txt_be_submiting_suggest));
        ApiEngine.getInstance().submitComment(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    public void onSuccess(Object obj) {
                        ToastNewUtils.getInstance(ReportDetailActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_submit_success), R.mipmap.icon_good);
                        // After a successful submit the rows are locked in place without
                        // reloading, so the picks on screen stay as they were sent.
                        isComment(true);
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Code "-105" shows the network-error dialog and any other failure shows
                        // the failure toast; in both cases the rows stay editable, so the user can
                        // submit again.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        } else {
                            ToastNewUtils.getInstance(ReportDetailActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_submit_failed));
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

}
