/*
 * Runs a breathing exercise in which the user holds a steady sound into the microphone, and a
 * balloon image grows while the volume stays inside a per-user band. A Handler ticks every 125 ms
 * while recording. Each tick advances the clock and, if the latest reading was in band, enlarges
 * the balloon until 240 steps complete it. Volume readings arrive in getRecondSound, which stores
 * them in volumList and switches growth on or off by posting messages to the same Handler.
 * Finished or interrupted attempts are scored by submitOneVoiceBig into submitList. The right-hand
 * button then sends that list either as homework, when the intent carries a work_task_id, or as a
 * free training session.
 */
package com.example.eastsound.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.example.eastsound.Interface.RecondObserver;
import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.BallonCommitBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.UserVoiceStandardBean;
import com.example.eastsound.bean.VoiceResultBean;
import com.example.eastsound.bean.VoiceWorkBean;
import com.example.eastsound.bean.WorkSubmitBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.DimendUtil;
import com.example.eastsound.util.LoadingDialogUtil;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.TextUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.util.voiceclick.VoiceManager;
import com.example.eastsound.widget.SizeUtil;
import com.example.eastsound.widget.balloomanim.BalloomSingleAnim;
import com.example.eastsound.widget.balloomanim.PeriscopeLayout;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered in onCreate as the recording observer, so volume readings reach getRecondSound. It
 * also handles clicks on the back area and the right-hand title button.
 */
public class BalloonNewActivity extends BaseActivity implements RecondObserver, View.OnClickListener {

    /**
     * Logged-in user parsed from the "user" preference in onCreate; getUserVoiceStandard reads its
     * user id right afterwards.
     */
    private LoginUserBean dataBean;

    TextView tx_tips;
    TextView txNumber;
    ImageView im_aircraft;
    /**
     * At one step per in-band 125 ms tick, 240 steps need at least 30 s of in-band sound (240 ×
     * 125 ms).
     */
    private final int balloonMaxTimes = 240;//一个气球所需填充的次数
    /**
     * Added in pixels to both width and height on every step, so a finished balloon ends up
     * roughly 480 px larger in each dimension (240 × 2).
     */
    private final int balloonChangeSize = 2;//气球每次填充增加的大小
    /**
     * Holds a SystemClock.elapsedRealtime value; 0 means unset, and the first tick or the record
     * click fills it in.
     */
    private long ctime;   //每一次语音的开始时间
    /**
     * Whole seconds since ctime, recomputed on every tick; submitOneVoiceBig raises it to
     * voice_long when that is larger.
     */
    int txtTime;    //每一个工作单元的训练时间 用训练中时间最后一次
    private ImageView iv_wave;
    private ImageView iv_wave_1;
    private ImageView iv_wave_2;
    ImageView im_progress;
    private PeriscopeLayout periscopeLayout;
    private PeriscopeLayout periscopeLayout1;
    private RelativeLayout rl_back;
    private TextView tv_right;
    private TextView tv_record;
    private LinearLayout ll_bottom_anim;
    /**
     * Set only after permissions are granted in startRecord, and cleared by stopRec and the
     * playback button; readings are stored only while it is true.
     */
    boolean isReconding = false;//是否正在训练中
    private double soundIndex = 0;
    /**
     * Count of finished balloons, also used to choose the next image as flyheight % 3; after the
     * fourth balloon, 4 % 3 = 1 selects the second entry of balloonList.
     */
    private int flyheight = 0;
    private int maxHeight = 370;
    /**
     * Bottom margin, in dp, applied to the balloon whenever a reading arrives while not recording.
     */
    private int minHeight = 158;
    private boolean isfly = false;
    private int[] balloonList = new int[]{R.mipmap.ballon_big_red, R.mipmap.ballon_big_white, R.mipmap.ballon_big_blue};
    /**
     * Whole seconds of recording, derived as timeVoiceLong / 8; 20 ticks give 2 s, and the extra
     * half second only counts once 24 ticks are reached.
     */
    int voice_long = 0;
    /**
     * Growth steps taken on the current balloon, from 0 to balloonMaxTimes. Reaching 240 marks it
     * complete, and completion gates both submission and the start of the next balloon.
     */
    int maxBalloon = 0;
    private int level;
    long allLongTime = 0;   //整个训练时间 可能含误操作 所以不精确
    ImageView im_playback;
    /**
     * Pixel size of the balloon after its first layout, captured in onCreate. While these are
     * still 0, resets fall back to 220 × 410 px.
     */
    int w;
    int h;
    /**
     * Captured once in onCreate, before any growth; resets write w and h into it and apply it to
     * the balloon again.
     */
    RelativeLayout.LayoutParams layoutParams0;
    RelativeLayout.LayoutParams layoutParams9;
    /**
     * Sum of voice_long over every result that submitOneVoiceBig adds, and sent as train_long with
     * homework.
     */
    int reqTime = 0;//所有工作单元提交总时间
    /**
     * Written only through Handler messages 2 (off) and 3 (on) from getRecondSound, so it follows
     * the latest reading. While it is false, ticks still advance the clock but leave the balloon
     * unchanged.
     */
    boolean canRunAnim = false;
    /**
     * Number of 125 ms ticks since the last reset.
     */
    private int timeVoiceLong = 0;//时间刻度
    /**
     * 时间刻度 每125ms一次，8次为1s
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            long time = System.currentTimeMillis();
            switch (msg.what) {
                case 1:
                    // Starts the clock on the first tick after a reset, in case no click has set
                    // ctime yet.
                    if (0 == ctime) {
                        ctime = SystemClock.elapsedRealtime();
                    }
                    // Truncates to whole seconds; 3,700 ms since ctime gives 3.
                    txtTime = (int) ((SystemClock.elapsedRealtime() - ctime) / 1000);
                    timeVoiceLong++;
                    voice_long = timeVoiceLong / 8;  //刻度挤满再累加
                    if (canRunAnim) {
                        // Checked before growing. On the tick after the 240th step, stopRec(0)
                        // stops recording and, because the balloon is complete, submits it and
                        // zeroes the counters. The fly-away then starts, and the break skips
                        // rescheduling, so the clock stays stopped.
                        if (maxBalloon >= balloonMaxTimes) {
                            stopRec(0);
                            tx_tips.setVisibility(View.VISIBLE);
                            tx_tips.setText("好棒啊，气球吹好了，再吹一个吧~");
                            //时间增加 开始播放气球飞走袅袅
                            startBalloomAnim();
                            break;
                        } else {
                            // Each step starts from the balloon's current laid-out size rather
                            // than the stored params, so 2 px is added to whatever was last
                            // measured.
                            layoutParams9 = (RelativeLayout.LayoutParams) im_aircraft.getLayoutParams();
                            Log.e("layoutParams9", layoutParams9.width + "--->:" + layoutParams9.height);
                            layoutParams9.height = im_aircraft.getHeight() + balloonChangeSize;
                            layoutParams9.width = im_aircraft.getWidth() + balloonChangeSize;
                            im_aircraft.setLayoutParams(layoutParams9);
                            maxBalloon++;
                        }
                    }
                    // Formats voice_long as mm:ss: 75 s gives 75 % 3600 / 60 = 1 and 75 % 60 = 15,
                    // shown as 01:15. Any hours are dropped.
                    NumberFormat nt0 = new DecimalFormat("00");
                    String tmptime0 = nt0.format(voice_long % 3600 / 60);
                    NumberFormat nt1 = new DecimalFormat("00");
                    String tmptime1 = nt1.format(voice_long % 60);
                    tv_record.setText(tmptime0 + ":" + tmptime1);
                    // Queues the next tick 125 ms later; the chain ends only when message 1 is
                    // removed or the completion branch breaks out.
                    mHandler.sendEmptyMessageDelayed(1, 125);
                    break;
                // Posted while a reading is outside the band: growth pauses but the clock keeps
                // counting.
                case 2:
                    canRunAnim = false;
                    break;
                case 3:
                    canRunAnim = true;
                    break;
            }
            return false;
        }
    });
    int volume_start = 65;
    int volume_end = 80;
    AlertDialog dialog;
    UserVoiceStandardBean userVoiceStandardBean;
    List<Double> volumList;
    private List<BallonCommitBean> submitList = new ArrayList<>();
    String work_setting_id;
    String work_task_id;
    private boolean isShow = false;
    private int workSum = 0;
    RelativeLayout.LayoutParams airLayoutParame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balloon_new);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("完成训练");
        tv_right.setOnClickListener(this);
        // Registers this activity with the base class so recording callbacks reach getRecondSound.
        setRecondObserver(this);
        addRecond();
        tx_tips = findViewById(R.id.tx_tips);
        txNumber = findViewById(R.id.tx_number);
        txNumber.setText(TextUtil.setTextSpan("吹好了", "0", "个"));
        im_aircraft = findViewById(R.id.im_aircraft);
        // The saved login is stored as JSON under "user"; when it is empty, dataBean stays null.
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            dataBean = new Gson().fromJson(user, LoginUserBean.class);
        }
        ll_bottom_anim = findViewById(R.id.ll_bottom_anim);
        ll_bottom_anim.setVisibility(View.VISIBLE);
        periscopeLayout = findViewById(R.id.periscope);
        periscopeLayout1 = findViewById(R.id.periscope1);
        periscopeLayout.setClickable(false);
        periscopeLayout1.setClickable(false);
        // Taken before layout, so the params still describe the declared size; the real pixel size
        // is read by the posted runnable below.
        layoutParams0 = (RelativeLayout.LayoutParams) im_aircraft.getLayoutParams();
        // A posted runnable runs after the first layout pass, when getWidth and getHeight return
        // real sizes instead of 0.
        im_aircraft.post(new Runnable() {
            @Override
            public void run() {
                w = im_aircraft.getWidth();
                h = im_aircraft.getHeight();
            }
        });

        im_playback = findViewById(R.id.im_playback);
        // Stops an ongoing recording, then starts a new balloon only if the current one is
        // complete. An incomplete balloon produces a toast and nothing else changes.
        im_playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReconding) {
                    cancelAnim();
                    isReconding = false;
                    stopRecond();
                    tv_record.setText("录音");
                    mHandler.removeMessages(1);
                    if (!TextUtils.isEmpty(work_task_id) && !TextUtils.isEmpty(work_setting_id)) {
                        // When recording is stopped before completion, nothing is scored, but the
                        // readings stay in volumList and are counted by a later submission from
                        // the right-hand button.
                        if (maxBalloon < balloonMaxTimes) {
                            ToastNewUtils.getInstance(BalloonNewActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_balloom_isnot_finish));
                            return;
                        } else {
                            submitOneVoiceBig();
                        }

                    } else {
                        if (maxBalloon < balloonMaxTimes) {
                            ToastNewUtils.getInstance(BalloonNewActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_balloom_isnot_finish));
                            return;
                        } else {
                            submitOneVoiceBig();
                        }
                    }
                }
                // Resets the balloon to its captured size, clears leftover animation state and
                // picks the next image by flyheight. Zeroing ctime makes the next tick restart the
                // clock.
                if (maxBalloon >= balloonMaxTimes) {
                    // The 220 × 410 px fallback covers the case where w and h were never captured,
                    // for example when the button is pressed before the first layout.
                    layoutParams0.width = w == 0 ? 220 : w;
                    layoutParams0.height = h == 0 ? 410 : h;
                    im_aircraft.setLayoutParams(layoutParams0);
                    balloomAnimFinish();
                    im_aircraft.setImageResource(balloonList[flyheight % balloonList.length]);
                    ctime = 0;
                    tx_tips.setText("");
                    tx_tips.setVisibility(View.GONE);
                    maxBalloon = 0;
                } else {
                    ToastNewUtils.getInstance(BalloonNewActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_balloom_isnot_finish));
                }
            }
        });

        tv_record = findViewById(R.id.tv_record);
        iv_wave = findViewById(R.id.iv_wave);
        iv_wave_1 = findViewById(R.id.iv_wave_1);
        iv_wave_2 = findViewById(R.id.iv_wave_2);
        im_progress = findViewById(R.id.im_progress);
        normalAnim();
        // Toggles recording. Passing voice_long to stopRec shows a paused label with the elapsed
        // time; no submission happens unless the balloon is complete.
        im_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stamps the session start once. ctime is stamped here too, so the clock has a
                // start time even before the first tick arrives.
                if (allLongTime == 0) {
                    allLongTime = SystemClock.elapsedRealtime();
                }
                if (ctime == 0) {
                    ctime = SystemClock.elapsedRealtime();
                }
                if (isReconding) {
                    stopRec(voice_long);
                } else {
                    startRecord();
                }
            }
        });
        // volumList must exist before readings arrive, because getRecondSound appends to it.
        voice_long = 0;
        timeVoiceLong = 0;
        volumList = new ArrayList<>();
        // Until this request returns, getRecondSound falls back to the 65–80 band.
        getUserVoiceStandard();
        // A non-empty work_task_id extra switches the right-hand button to homework submission and
        // loads the homework settings; otherwise work_setting_id stays null.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("work_task_id"))) {
            work_task_id = getIntent().getStringExtra("work_task_id");
            tv_right.setText("提交");
            getVoiceWork();
        }
    }


    /**
     * 开始气球动画 飞走特效 音效
     */
    private void startBalloomAnim() {
        // The finished balloon is counted first, so both the label and the next image index
        // already include it.
        flyheight++;
        txNumber.setText(TextUtil.setTextSpan("吹好了", String.valueOf(flyheight), "个"));
        // The sound is best-effort: if the asset fails to open, the error is logged and the
        // animation still runs.
        try {
            VoiceManager.instance().play(getAssets().openFd("music_good_two.mp3"), "music_good_two");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Seven decorations per layout, staggered 100 ms apart (0 to 600 ms), each given its own
        // index.
        for (int i = 0; i < 7; i++) {
            int finalI = i;
            periscopeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    periscopeLayout.addHeart(finalI);
                }
            }, i * 100);
        }
        // Uses the same stagger for the second layout, so both emit in step.
        for (int i = 0; i < 7; i++) {
            int finalI = i;
            periscopeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    periscopeLayout1.addHeart(finalI);
                }
            }, i * 100);
        }
        // Both buttons stay disabled until the fly-away reports its end, so a new balloon cannot
        // be started mid-flight.
        im_playback.setClickable(false);
        im_progress.setClickable(false);
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int mWidth = outMetrics.widthPixels;
        // The fly-away area is the full screen width and the screen height minus 140 dp.
        int mHeight = outMetrics.heightPixels - SizeUtil.dp2px(this, 140);
        final BalloomSingleAnim mAnim = new BalloomSingleAnim(this, mWidth, mHeight, im_aircraft);
        // Because the start is posted 50 ms later, the end listener set just below is already
        // attached when the animation runs.
        im_aircraft.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAnim.addHeart();
            }
        }, 50);
        mAnim.setMyAnimEndListener(new BalloomSingleAnim.MyAnimEndListener() {
            @Override
            public void animEnd() {
                im_playback.setClickable(true);
                im_progress.setClickable(true);
            }
        });
    }

    /**
     * Clears any view animation on the balloon and restores full opacity before the view is reused
     * for the next balloon.
     */
    private void balloomAnimFinish() {
        im_aircraft.clearAnimation();
        im_aircraft.setAlpha(1f);
    }

    /**
     * Permissions are requested on every start. On grant, this starts the ring animations, marks
     * recording, resets a completed balloon with its counters, starts recording and posts the
     * first tick.
     */
    private void startRecord() {
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance
        rxPermissions.request(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(b -> {
                    if (b) {
                        //权限申请成功
                        startAnim();
                        isReconding = true;
                        // Only a completed balloon is reset here; a paused, incomplete one resumes
                        // with its size, counters and readings intact.
                        if (maxBalloon >= balloonMaxTimes) {
                            layoutParams0.width = w == 0 ? 220 : w;
                            layoutParams0.height = h == 0 ? 410 : h;
                            im_aircraft.setLayoutParams(layoutParams0);
                            balloomAnimFinish();
                            im_aircraft.setImageResource(balloonList[flyheight % balloonList.length]);
                            ctime = 0;
                            voice_long = 0;
                            timeVoiceLong = 0;

                            volumList.clear();
                            tx_tips.setText("");
                            tx_tips.setVisibility(View.GONE);
                            maxBalloon = 0;
                        }
                        startRecond();
                        // Immediate first tick; later ticks reschedule themselves every 125 ms.
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // If any of the three permissions is denied, a dialog offers this app's
                        // settings page instead.
                        showRejectDialog();
                    }
                });
    }

    private void showRejectDialog() {
        DialogUtils.showPermissionRejectDialog(this, getString(R.string.txt_record_permission_reject_tip), new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                getAppDetailSettingIntent(BalloonNewActivity.this);
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * 跳转到权限设置界面
     */
    private void getAppDetailSettingIntent(Context context) {
        // On API 9 and later this uses the application-details settings action with a package URI
        // for this app; the older branch targets the settings app's component directly with the
        // package as an extra.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }


    /**
     * 停止录音与常态动画
     */
    private void stopRec(int recondTime) {
        // Stops the rings, the recording and the clock. If the balloon is complete, it also
        // submits the result and zeroes the clock counters and readings, so the next balloon
        // starts from 0.
        cancelAnim();
        tx_tips.setVisibility(View.GONE);
        isReconding = false;
        stopRecond();
        // A positive recondTime shows the frozen time as a paused label. A value of 0 restores the
        // record label; that is the value passed on completion and also by a pause made under 1 s.
        if (recondTime > 0) {
            NumberFormat nt0 = new DecimalFormat("00");
            String tmptime0 = nt0.format(voice_long % 3600 / 60);
            NumberFormat nt1 = new DecimalFormat("00");
            String tmptime1 = nt1.format(voice_long % 60);
            tv_record.setText("点击继续，" + tmptime0 + ":" + tmptime1);
        } else
            tv_record.setText("录音");
        // Removing pending tick messages stops the clock.
        mHandler.removeMessages(1);
        if (!TextUtils.isEmpty(work_task_id) && !TextUtils.isEmpty(work_setting_id)) {
            if (maxBalloon >= balloonMaxTimes) {
                submitOneVoiceBig();
                ctime = 0;
                voice_long = 0;
                timeVoiceLong = 0;

                volumList.clear();
            }
        } else {
            if (maxBalloon >= balloonMaxTimes) {
                submitOneVoiceBig();
                ctime = 0;
                voice_long = 0;
                timeVoiceLong = 0;

                volumList.clear();
            }
        }
    }


    /**
     * 每次语音结束 计算本次结果并加入待提交列表
     */
    private void submitOneVoiceBig() {
        // Averages this attempt's readings into an integer loudness, scores it, records its
        // duration and training time, and appends the result to submitList. volumList is not
        // cleared here, so callers reset it.
        int voiceAll = 0;
        // Each partial sum is truncated to int: readings 70.6 and 71.7 give 70, then 141, not 142.
        for (int i = 0; i < volumList.size(); i++) {
            voiceAll = (int) (voiceAll + volumList.get(i));
        }
        // Integer division, so 141 over 2 readings gives 70. This needs at least one reading,
        // because dividing by a size of 0 throws ArithmeticException.
        int voice_big = voiceAll / volumList.size();
        BallonCommitBean ballonCommitBean = new BallonCommitBean();
        ballonCommitBean.setVoice_big(voice_big);
        ballonCommitBean.setVoice_long(voice_long);
        // Scoring uses fixed 65 and 80 bounds, not the per-user volume_start/volume_end. 65 to 80
        // scores 90, above 80 scores 60, 40 to 64 scores 50, and below 40 scores 30.
        if (65 <= voice_big && voice_big <= 80) {
            ballonCommitBean.setTotal_score(90);
        } else if (voice_big > 80) {
            ballonCommitBean.setTotal_score(60);
        } else if (voice_big >= 40) {
            ballonCommitBean.setTotal_score(50);
        } else if (voice_big < 40) {
            ballonCommitBean.setTotal_score(30);
        } else {
            ballonCommitBean.setTotal_score(19);
        }
        // Training time is the larger of the clock seconds and the tick-derived seconds; txtTime
        // 29 with voice_long 30 gives 30.
        if (voice_long > txtTime) {
            txtTime = voice_long;
        }
        ballonCommitBean.setTrain_hour_long(txtTime);

        reqTime = reqTime + voice_long;
        submitList.add(ballonCommitBean);


    }


    @Override
    protected void onStart() {
        super.onStart();
        // isShow limits the rule dialog to the first start of this activity instance, so returning
        // from another screen does not reopen it.
        if (!isShow) {
            showRule(BalloonNewActivity.this, "对着话筒读“啊”，持续时间越长，气球会越大哦~");
            isShow = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops recording and drops every pending tick and flag message, so the handler cannot
        // update views after destruction.
        stopRecond();
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * 获取个人语音标准标值
     */
    private void getUserVoiceStandard() {
        // Requests the user's volume band for train type 1. A null body or any error shows a toast
        // and closes the activity.
        Map<String, String> map = new HashMap<>();
        map.put("train_type", "1");//训练类型：吹气球
        map.put("user_id", dataBean.getUser_id());
        ApiEngine.getInstance().getUserVoiceStandard(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserVoiceStandardBean>(this, false) {
                    @Override
                    public void onSuccess(UserVoiceStandardBean bean) {
                        if (bean != null) {
                            userVoiceStandardBean = bean;
                        } else {
                            ToastNewUtils.getInstance(BalloonNewActivity.this).showBlueTextVerToast(getResources().getString(R.string.txt_word_empty));
                            finish();
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Error code "-105" also shows the network error dialog over the current
                        // activity.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                        ToastNewUtils.getInstance(BalloonNewActivity.this).showBlueTextVerToast(getResources().getString(R.string.txt_word_empty));
                        finish();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * 直接提交全部训练
     */
    private void doSubmitAllTrain() {
        Map<String, String> map = new HashMap<>();
        // Sends every collected result as a JSON array under "list".
        map.put("list", JSON.toJSONString(submitList));

        ApiEngine.getInstance().doSubmitAllTrain(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VoiceResultBean>(this, true) {
                    @Override
                    public void onSuccess(VoiceResultBean bean) {
                        // On success, opens the report screen for the returned id, or the history
                        // list when the body is null, and then closes this activity. On error the
                        // activity stays open and submitList keeps its results.
                        if (bean != null) {
                            Intent intent = new Intent(BalloonNewActivity.this, BreathRecordDetailActivity.class);
                            intent.putExtra("reportId", bean.getReport_train_id());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(BalloonNewActivity.this, HistoryRecordActivity.class);
                            startActivity(intent);
                        }
                        finish();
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

    /**
     * 单语音作业训练量提交
     */

    private void doWorkSubmitOneVoice() {
        // Homework submission: sends the total seconds from reqTime with the results list behind a
        // progress dialog, which both callbacks dismiss.
        if (!TextUtils.isEmpty(work_task_id)) {
            Map<String, String> map = new HashMap<>();
            map.put("train_long", reqTime + "");//训练时长（秒为单位）
            map.put("work_type", "2");//作业类别：吹气球
            map.put("work_task_id", work_task_id);//作业任务id
            map.put("list", JSON.toJSONString(submitList));
            LoadingDialogUtil.showMessageProgressDialog(this, "作业提交中...");
            ApiEngine.getInstance().doWorkSubmitOneVoice(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<WorkSubmitBean>(this, false) {
                        @Override
                        public void onSuccess(WorkSubmitBean bean) {
                            LoadingDialogUtil.dismissProgressDialog();
                            // workSum is the required seconds. If the server total is still short,
                            // the toast states the full requirement in minutes when workSum
                            // divides by 60 (300 gives 5) and in seconds otherwise (90 gives 90).
                            // With workSum 0 no toast is shown, but the activity always closes.
                            if (workSum != 0) {
                                if (bean.getTotal_long() < workSum) {
                                    if (workSum % 60 == 0) {
                                        ToastNewUtils.getInstance(BalloonNewActivity.this).showRedTextVerToast("作业已提交，请继续训练满" + workSum / 60 + "分钟");
                                    } else {
                                        ToastNewUtils.getInstance(BalloonNewActivity.this).showRedTextVerToast("作业已提交，请继续训练满" + workSum + "s吧");
                                    }
                                } else {
                                    ToastNewUtils.getInstance(BalloonNewActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_work_submit_success), R.mipmap.icon_good);

                                }
                            }
                            finish();
                        }

                        @Override
                        public void onError(String msg, String code) {
                            LoadingDialogUtil.dismissProgressDialog();
                            if (code.equals("-105")) {
                                NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }


    /**
     * 获取语音作业信息
     */
    private void getVoiceWork() {
        Map<String, String> map = new HashMap<>();
        map.put("work_task_id", work_task_id);//作业任务id
        map.put("work_type", "2");//作业类别：吹气球
        ApiEngine.getInstance().getVoiceWork(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VoiceWorkBean>(this, true) {
                    @Override
                    public void onSuccess(VoiceWorkBean bean) {
                        if (bean != null) {
                            work_setting_id = bean.getWork_setting_id();
                            // The required amount arrives in minutes as a string and is converted
                            // to whole seconds; "1.5" gives 90.
                            workSum = (int) (Float.parseFloat(bean.getWork_sum()) * 60);
                        }
                        // A missing body or setting id opens a dialog whose confirm button closes
                        // the activity.
                        if (bean == null || TextUtils.isEmpty(bean.getWork_setting_id())) {
                            // The dialog field is shared with showRule, so any dialog it still
                            // holds is dismissed before it is replaced.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(BalloonNewActivity.this);
                            dialog = builder.create();
                            View view = View.inflate(BalloonNewActivity.this, R.layout.dialog_rule, null);
                            TextView title = view.findViewById(R.id.title);
                            TextView content = view.findViewById(R.id.content);
                            title.setText("提示");
                            content.setText("获取作业信息失败,请重试。");
                            dialog.setView(view);
                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.gravity = Gravity.CENTER;
                            params.width = DimendUtil.dip2px(BalloonNewActivity.this, 255);
                            dialog.getWindow().setAttributes(params);
                            TextView tx_confirm = view.findViewById(R.id.tx_confirm);
                            tx_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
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
            case R.id.rl_back:
                backClick();
                break;
            // Folds any unfinished attempt into the results, then submits either as homework or as
            // free training. With no results, it only shows a toast.
            case R.id.tv_right:
                if (!TextUtils.isEmpty(work_task_id)) {
                    // An attempt of at least 1 s with readings is scored even if the balloon is
                    // unfinished; voice_long itself is not reset here.
                    if (voice_long > 0 && volumList.size() > 0) {
                        submitOneVoiceBig();
                        ctime = 0;
                        volumList.clear();
                        timeVoiceLong = 0;
                    }
                    if (submitList == null || submitList.size() <= 0) {
                        ToastNewUtils.getInstance(BalloonNewActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_have_not_train));
                    } else {
                        doWorkSubmitOneVoice();
                    }
                } else {
                    if (voice_long > 0 && volumList.size() > 0) {
                        submitOneVoiceBig();
                        ctime = 0;
                        volumList.clear();
                        timeVoiceLong = 0;
                    }
                    if (submitList == null || submitList.size() <= 0) {
                        ToastNewUtils.getInstance(BalloonNewActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_have_not_train));
                    } else {
                        doSubmitAllTrain();
                    }
                }
                break;
        }
    }

    private void backClick() {
        // In this dialog callback the cancel action closes the activity and the confirm action
        // keeps it open.
        DialogUtils.showTrainExitDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onCancelClick() {
                finish();
            }

            @Override
            public void onConfirmClick() {

            }
        });
    }


    /**
     * 监听音量波动大小
     *
     * @param pressure 当前录音音量
     */
    @Override
    public void getRecondSound(double pressure) {
        Log.e("veb", "录音音量" + pressure);
        // Negative readings are ignored entirely.
        if (pressure < 0) {
            return;
        }
        // While recording, each reading is kept for averaging and compared with the band. The band
        // is re-read on every call, so a standard that arrives late takes effect immediately.
        if (isReconding) {
            volumList.add(pressure);

            if (userVoiceStandardBean != null) {
                volume_start = userVoiceStandardBean.getVolume_start();
                volume_end = userVoiceStandardBean.getVolume_end();
            } else {
                volume_start = 65;
                volume_end = 80;
            }

            // The band is inclusive: with 65–80, a reading of 80 enables growth and 80.1 pauses
            // it.
            if (pressure < volume_start) {
                tx_tips.setVisibility(View.VISIBLE);
                tx_tips.setText(R.string.txt_sound_is_too_low);
                // Flag changes go through the handler, so they are queued in order with the ticks
                // that read canRunAnim.
                mHandler.sendEmptyMessage(2);
            } else if (pressure > volume_end) {
                tx_tips.setVisibility(View.VISIBLE);
                tx_tips.setText(R.string.txt_sound_is_too_loud);
                mHandler.sendEmptyMessage(2);

            } else {
                tx_tips.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(3);
            }
            soundIndex = pressure;
        } else {
            // When not recording, each reading pins the balloon's bottom margin to minHeight dp.
            airLayoutParame = (RelativeLayout.LayoutParams) im_aircraft.getLayoutParams();
            airLayoutParame.bottomMargin = DimendUtil.dip2px(this, minHeight);
            im_aircraft.setLayoutParams(airLayoutParame);
        }
    }

    public void showRule(Context context, String msg) {
        // Skipped once balloonTips is stored. The confirm button only closes the dialog, while the
        // second button stores balloonTips so the dialog does not appear again.
        if (!SharedPreferencesUtil.getInstance().getBoolean("balloonTips")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(context).create();
            View view = View.inflate(context, R.layout.dialog_rule2, null);
            TextView title = view.findViewById(R.id.title);
            TextView content = view.findViewById(R.id.content);
            title.setText("提示");
            content.setText(msg);
            dialog.setView(view);
            dialog.show();
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = DimendUtil.dip2px(this, 255);
            dialog.getWindow().setAttributes(params);
            TextView confirm = view.findViewById(R.id.tx_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView cancel = view.findViewById(R.id.tx_cancle);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesUtil.getInstance().put("balloonTips", true);
                    dialog.dismiss();
                }
            });
        }
    }

    public void startAniimation(View imageView) {

        // Pulses opacity from 0.1 to 1 over one second and restarts indefinitely, until
        // stopAnimation clears it.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.f);
        animation.setDuration(1000);
        //播放次数
        animation.setRepeatCount(Animation.INFINITE);

        //设置播放模式
        animation.setRepeatMode(Animation.RESTART);
        imageView.setAnimation(animation);
        animation.start();     //开始动画

    }

    public void stopAnimation(View imageView) {

        imageView.clearAnimation();
    }


    private void startAnim() {
        // Recording visuals: three concentric rings expand and fade over consecutive ranges, and
        // the record button pulses.
        startAnim1();
        startAnim2();
        startAnim3();
        startAniimation(im_progress);
    }

    private void cancelAnim() {
        // Stops all four animations and returns the rings to their static scales and backgrounds.
        iv_wave.clearAnimation();
        iv_wave_1.clearAnimation();
        iv_wave_2.clearAnimation();
        stopAnimation(im_progress);
        normalAnim();
    }

    private void startAnim1() {
        iv_wave.setBackgroundResource(R.drawable.shape_circle);
        // The static scale that normalAnim sets is reset to 1 here, because a view's own scale
        // would combine with the animation's scale.
        iv_wave.setScaleX(1);
        iv_wave.setScaleY(1);
        AnimationSet set = new AnimationSet(true);
        // Ring 1 scales from 1.0 to 1.142 around its centre and fades from 1 to 0.7 over 1.4 s.
        // Rings 2 and 3 continue the same steps, 1.142 to 1.284 and 1.284 to 1.428.
        ScaleAnimation scaleAnim = new ScaleAnimation(
                1.0f, 1.142f, 1, 1.142f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.7f);
        scaleAnim.setDuration(1400);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        // The set's 1400 ms duration is applied to its children, which gives the alpha animation
        // its duration as well.
        set.setDuration(1400);
        set.addAnimation(scaleAnim);
        set.addAnimation(alphaAnim);
        iv_wave.startAnimation(set);
    }

    private void startAnim2() {
        iv_wave_1.setBackgroundResource(R.drawable.shape_circle);
        iv_wave_1.setScaleX(1f);
        iv_wave_1.setScaleY(1f);
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(
                1.142f, 1.284f, 1.142f, 1.284f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        AlphaAnimation alphaAnim = new AlphaAnimation(0.7f, 0.4f);
        scaleAnim.setDuration(1400);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        set.setDuration(1400);
        set.addAnimation(scaleAnim);
        set.addAnimation(alphaAnim);
        iv_wave_1.startAnimation(set);
    }

    private void startAnim3() {
        iv_wave_2.setBackgroundResource(R.drawable.shape_circle);
        iv_wave_2.setScaleX(1f);
        iv_wave_2.setScaleY(1f);
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(
                1.284f, 1.428f, 1.284f, 1.428f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        AlphaAnimation alphaAnim = new AlphaAnimation(0.4f, 0.1f);
        scaleAnim.setDuration(1400);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        set.setDuration(1400);
        set.addAnimation(scaleAnim);
        set.addAnimation(alphaAnim);
        iv_wave_2.startAnimation(set);
    }

    private void normalAnim() {
        // Idle state: each ring holds the end scale of its animated range and uses its own
        // background.
        iv_wave.setScaleX(1.142f);
        iv_wave.setScaleY(1.142f);
        iv_wave_1.setScaleX(1.284f);
        iv_wave_1.setScaleY(1.284f);
        iv_wave_2.setScaleX(1.428f);
        iv_wave_2.setScaleY(1.428f);
        iv_wave.setBackgroundResource(R.drawable.shape_circle_one);
        iv_wave_1.setBackgroundResource(R.drawable.shape_circle_two);
        iv_wave_2.setBackgroundResource(R.drawable.shape_circle_three);
    }

}
