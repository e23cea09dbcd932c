/*
 * Shows the summary of one training record. onCreate binds the shared summary layout and its five
 * text views, then getRecord asks getVoiceTrainDetail for the record named by the "reportId"
 * extra. The response arrives on the main thread and fills the views through format strings.
 * getTitleId and getCountId are the two hooks a subclass overrides to reuse the screen with its
 * own title and count label.
 */
package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.VoiceTrainDetailBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Record of one volume (aircraft) training ("reportId"; homework records also carry
 * "work_type"): date, number of flights, duration, mean volume and score, from getVoiceTrainDetail.
 */
public class AircraftRecordDetailActivity extends BaseActivity {
    private TextView tv_time;
    private TextView tv_count;
    private TextView tv_duration;
    private TextView tv_volume;
    private TextView tv_score;

    /**
     * Title string resource; subclasses replace it to reuse this summary screen.
     */
    protected int getTitleId() {
        return R.string.txt_aircraft_record;
    }

    /**
     * Format string for the count line; it receives bean.getCount() as its single argument.
     */
    protected int getCountId() {
        return R.string.txt_aircraft_count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_record_summary);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleId());
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_time = findViewById(R.id.tv_time);
        tv_count = findViewById(R.id.tv_count);
        tv_duration = findViewById(R.id.tv_duration);
        tv_volume = findViewById(R.id.tv_volume);
        tv_score = findViewById(R.id.tv_score);
        // Either extra may be absent; with no reportId, getRecord sends no request and the views
        // keep their layout defaults.
        getRecord(getIntent().getStringExtra("reportId"), getIntent().getStringExtra("work_type"));
    }

    private void getRecord(String reportId, String workType) {
        if (reportId == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("reportId", reportId);
        // work_type is added only when the extra was given, so plain training records send
        // reportId alone.
        if (workType != null) {
            map.put("work_type", workType);
        }
        // The request runs on the io scheduler and the callbacks run on the main thread, so
        // onSuccess can set the views directly.
        ApiEngine.getInstance().getVoiceTrainDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VoiceTrainDetailBean>(this, true) {
                    @Override
                    public void onSuccess(VoiceTrainDetailBean bean) {
                        tv_time.setText(bean.getCreate_time());
                        tv_count.setText(getString(getCountId(), bean.getCount()));
                        tv_duration.setText(getString(R.string.txt_voice_duration, bean.getSeconds()));
                        // The volume format takes three arguments in this order: mean volume,
                        // start volume, end volume.
                        tv_volume.setText(getString(R.string.txt_voice_volume, bean.getVolume(),
                                bean.getVolume_start(), bean.getVolume_end()));
                        tv_score.setText(getString(R.string.txt_voice_score, bean.getScore()));
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only code "-105" opens the network dialog; any other error is dropped
                        // and the views stay unchanged.
                        if ("-105".equals(code)) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
