/*
 * Runs the aircraft volume game by turning each microphone level into the plane's height, a tip
 * and counters, then submitting one summary per flight. Start and stop go through one button that
 * toggles isReconding. While it is true, getRecondSound adds each level to the sums of the current
 * flight, and stopFlight turns those sums into one BallonCommitBean in submitList and then clears
 * them. The band limits start at 60 and 75 and are replaced, and the band drawn, once
 * getUserVoiceStandard answers. Finishing always stops the current flight first, so its summary is
 * sent too.
 */
package com.example.eastsound.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.example.eastsound.bean.WorkSubmitBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The aircraft game (打飞机, volume training): the plane's height follows the child's voice level
 * and it flies on while the level stays inside the band of getUserVoiceStandard (train_type "2").
 * Each recording until a pause is one flight; finishing submits the flights like the balloon's
 * (doSubmitAllTrain, train_type "2") and opens AircraftRecordDetailActivity("reportId"). From a
 * homework task ("work_task_id") they go to doWorkSubmitOneVoice (work_type "3") instead.
 */
public class AircraftNewActivity extends BaseActivity implements RecondObserver, View.OnClickListener {
    /** The microphone level comes every 100 ms. */
    private static final int READINGS_PER_SECOND = 10;
    /**
     * The login user parsed from the "user" preference. It is null when nothing is stored, and
     * then requests send an empty user_id.
     */
    private LoginUserBean dataBean;
    private TextView tx_number;
    private TextView tx_tips;
    private TextView tv_record;
    private FrameLayout fl_sky;
    private View v_band;
    private ImageView im_plane;
    /**
     * Defaults used until the server's band arrives. getRecondSound reads them on every level, so
     * levels before the answer are judged against 60..75.
     */
    private int volume_start = 60;
    private int volume_end = 75;
    /**
     * True only between a granted start and stopFlight. getRecondSound ignores levels while it is
     * false, and stopFlight returns early, so a second stop adds no empty flight.
     */
    private boolean isReconding = false;
    private String work_task_id;
    /** Readings of the flight in progress: all, inside the band, and their sum. */
    private int readings;
    private int inBand;
    private double levelSum;
    /**
     * Whole in-band seconds over all flights on this screen, shown in tx_number. stopFlight does
     * not reset it, so the count keeps growing across flights.
     */
    private int flownSeconds;
    /**
     * One summary per stopped flight that had at least one reading. Either submit method sends it
     * as JSON.
     */
    private final List<BallonCommitBean> submitList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aircraft_new);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_aircraft_game);
        findViewById(R.id.rl_back).setOnClickListener(this);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText("完成训练");
        tv_right.setOnClickListener(this);
        tx_number = findViewById(R.id.tx_number);
        tx_tips = findViewById(R.id.tx_tips);
        tv_record = findViewById(R.id.tv_record);
        fl_sky = findViewById(R.id.fl_sky);
        v_band = findViewById(R.id.v_band);
        im_plane = findViewById(R.id.im_plane);
        findViewById(R.id.im_progress).setOnClickListener(this);
        tx_number.setText(getString(R.string.txt_aircraft_flown, 0));
        // Registers this activity as the RecondObserver, so levels reach getRecondSound once
        // recording starts.
        setRecondObserver(this);
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            dataBean = new Gson().fromJson(user, LoginUserBean.class);
        }
        // A non-empty work_task_id changes the finish button to 提交 and sends finishing to the
        // homework submit in place of doSubmitAllTrain.
        work_task_id = getIntent().getStringExtra("work_task_id");
        if (!TextUtils.isEmpty(work_task_id)) {
            tv_right.setText("提交");
        }
        // Requested before any flight, so the band matches the user's own range. The rule dialog
        // shows in the meantime.
        getUserVoiceStandard();
        showRule();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back) {
            // In the exit dialog only onCancelClick closes the screen. onConfirmClick keeps the
            // user in the game.
            DialogUtils.showTrainExitDialog(this, new DialogUtils.ActionDialogCallback() {
                @Override
                public void onConfirmClick() {
                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            });
        } else if (id == R.id.im_progress) {
            if (isReconding) {
                stopFlight();
            } else {
                startFlight();
            }
        } else if (id == R.id.tv_right) {
            // Stopping first moves a flight that is still recording into submitList. Without this,
            // a user who never pressed stop would be told nothing was trained, or the last flight
            // would be lost.
            stopFlight();
            if (submitList.isEmpty()) {
                ToastNewUtils.getInstance(this).showRedTextVerToast(getString(R.string.txt_have_not_train));
            } else if (!TextUtils.isEmpty(work_task_id)) {
                doWorkSubmitOneVoice();
            } else {
                doSubmitAllTrain();
            }
        }
    }

    private void showRule() {
        // Skipped for good once the user has tapped the never-again button. The confirm button
        // only dismisses the dialog, so the rule shows again on the next visit.
        if (SharedPreferencesUtil.getInstance().getBoolean("aircraftTips")) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_rule2, null);
        ((TextView) view.findViewById(R.id.title)).setText("提示");
        ((TextView) view.findViewById(R.id.content)).setText(R.string.txt_aircraft_rule);
        view.findViewById(R.id.tx_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View never = view.findViewById(R.id.tx_cancle);
        never.setVisibility(View.VISIBLE);
        never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.getInstance().put("aircraftTips", true);
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    private void startFlight() {
        // The permission is asked on each start. Only a grant sets isReconding and starts
        // recording, so a refusal leaves the flight state as it was.
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
            if (granted) {
                isReconding = true;
                tv_record.setText("录音中");
                startRecond();
            } else {
                DialogUtils.showPermissionRejectDialog(this, getString(R.string.txt_record_permission_reject_tip),
                        new DialogUtils.ActionDialogCallback() {
                            @Override
                            public void onConfirmClick() {
                                // Opens this app's page in system settings so the user can grant
                                // the microphone by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
            }
        });
    }

    /** Ends the flight in progress: its mean level, seconds in the band and share in the band. */
    private void stopFlight() {
        if (!isReconding) {
            return;
        }
        isReconding = false;
        stopRecond();
        tv_record.setText("录音");
        tx_tips.setVisibility(View.GONE);
        // A flight stopped before any level arrived leaves no summary. Example: 50 readings, 35 in
        // the band and levels summing to 3350 give voice_big 67, voice_long 3 (35/10 truncated),
        // total_score 70 and train_hour_long 5.
        if (readings > 0) {
            BallonCommitBean bean = new BallonCommitBean();
            bean.setVoice_big((int) (levelSum / readings));
            bean.setVoice_long(inBand / READINGS_PER_SECOND);
            bean.setTotal_score(inBand * 100 / readings);
            bean.setTrain_hour_long(readings / READINGS_PER_SECOND);
            submitList.add(bean);
        }
        // The sums are cleared so the next flight starts from zero. flownSeconds and submitList
        // are kept.
        readings = 0;
        inBand = 0;
        levelSum = 0;
    }

    @Override
    public void getRecondSound(double pressure) {
        // Levels that come outside a flight, and negative levels, are dropped before they touch
        // any counter.
        if (!isReconding || pressure < 0) {
            return;
        }
        readings++;
        levelSum += pressure;
        // The vertical travel left for the plane. Levels above 100 are clamped to the top.
        // Example: a 1000 px sky and a 100 px plane give room 900, and level 70 moves the plane up
        // by 630 px.
        float room = fl_sky.getHeight() - im_plane.getHeight();
        im_plane.setTranslationY(-room * (float) Math.min(100, pressure) / 100);
        tx_tips.setVisibility(View.VISIBLE);
        // Every reading counts toward readings and levelSum, but only levels from volume_start to
        // volume_end inclusive count toward inBand.
        if (pressure < volume_start) {
            tx_tips.setText(R.string.txt_sound_is_too_low);
        } else if (pressure > volume_end) {
            tx_tips.setText(R.string.txt_sound_is_too_loud);
        } else {
            tx_tips.setText(R.string.txt_aircraft_in_band);
            inBand++;
            // Each tenth in-band reading of the current flight adds one second to the shown total.
            // So 35 in-band readings add 3 seconds, the same truncation stopFlight uses.
            if (inBand % READINGS_PER_SECOND == 0) {
                flownSeconds++;
                tx_number.setText(getString(R.string.txt_aircraft_flown, flownSeconds));
            }
        }
    }

    /** Places the band in the sky: level 0 at the bottom, 100 at the top. */
    private void showBand() {
        // Posted so the heights are read after layout. Before layout getHeight returns 0 and the
        // band would get no size.
        fl_sky.post(new Runnable() {
            @Override
            public void run() {
                int room = fl_sky.getHeight() - im_plane.getHeight();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_band.getLayoutParams();
                // Uses the same room as getRecondSound and adds the plane's own height so the band
                // covers the whole plane at both limits. Example: room 900, plane 100 and band
                // 60..75 give height 235 and topMargin 225.
                params.height = room * (volume_end - volume_start) / 100 + im_plane.getHeight();
                params.topMargin = room * (100 - volume_end) / 100;
                v_band.setLayoutParams(params);
            }
        });
    }

    private void getUserVoiceStandard() {
        Map<String, String> map = new HashMap<>();
        map.put("train_type", "2");//训练类型：打飞机
        map.put("user_id", dataBean == null ? "" : dataBean.getUser_id());
        ApiEngine.getInstance().getUserVoiceStandard(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserVoiceStandardBean>(this, false) {
                    @Override
                    public void onSuccess(UserVoiceStandardBean bean) {
                        // A null answer is treated like a failure. The user is told there is
                        // nothing and the screen closes, because the game cannot judge levels
                        // without a band.
                        if (bean != null) {
                            volume_start = bean.getVolume_start();
                            volume_end = bean.getVolume_end();
                            showBand();
                        } else {
                            ToastNewUtils.getInstance(AircraftNewActivity.this).showBlueTextVerToast(getString(R.string.txt_word_empty));
                            finish();
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Code "-105" also brings up the network dialog on the activity in front.
                        // Every error ends the screen.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                        ToastNewUtils.getInstance(AircraftNewActivity.this).showBlueTextVerToast(getString(R.string.txt_word_empty));
                        finish();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void doSubmitAllTrain() {
        Map<String, String> map = new HashMap<>();
        // All flights go in one request, as a single JSON array text.
        map.put("list", JSON.toJSONString(submitList));
        map.put("user_id", dataBean == null ? "" : dataBean.getUser_id());
        map.put("train_type", "2");
        ApiEngine.getInstance().doSubmitAllTrain(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VoiceResultBean>(this, true) {
                    @Override
                    public void onSuccess(VoiceResultBean bean) {
                        // The screen closes after any success, and the detail page opens only when
                        // the answer has a bean. On error the screen stays open with submitList
                        // intact, so finishing again sends the same flights.
                        if (bean != null) {
                            Intent intent = new Intent(AircraftNewActivity.this, AircraftRecordDetailActivity.class);
                            intent.putExtra("reportId", bean.getReport_train_id());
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

    private void doWorkSubmitOneVoice() {
        // Homework time is the sum of in-band seconds, not of recorded seconds. Example: flights
        // with 3 and 4 in-band seconds send train_long "7".
        int seconds = 0;
        for (BallonCommitBean bean : submitList) {
            seconds += bean.getVoice_long();
        }
        Map<String, String> map = new HashMap<>();
        map.put("train_long", seconds + "");
        map.put("work_type", "3");//作业类别：打飞机
        // Always set on this path, because onClick checks that work_task_id is non-empty before
        // calling here.
        map.put("work_task_id", work_task_id);
        map.put("list", JSON.toJSONString(submitList));
        ApiEngine.getInstance().doWorkSubmitOneVoice(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WorkSubmitBean>(this, true) {
                    @Override
                    public void onSuccess(WorkSubmitBean bean) {
                        // Success shows a toast and closes the screen without opening a report.
                        ToastNewUtils.getInstance(AircraftNewActivity.this).showGreenPicVerToast(getString(R.string.txt_work_submit_success), R.mipmap.icon_good);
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
}
