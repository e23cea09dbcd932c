package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.TrainRecordDetailBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Record of one volume (aircraft) training ("reportId"; homework records also carry
 * "work_type"): time and score, from getTrainHistoryDetail.
 */
public class AircraftRecordDetailActivity extends BaseActivity {
    private TextView tv_time;
    private TextView tv_score;

    protected int getTitleId() {
        return R.string.txt_aircraft_record;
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
        tv_score = findViewById(R.id.tv_score);
        getRecord(getIntent().getStringExtra("reportId"), getIntent().getStringExtra("work_type"));
    }

    private void getRecord(String reportId, String workType) {
        if (reportId == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("reportId", reportId);
        if (workType != null) {
            map.put("work_type", workType);
        }
        ApiEngine.getInstance().getTrainHistoryDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TrainRecordDetailBean>(this, true) {
                    @Override
                    public void onSuccess(TrainRecordDetailBean bean) {
                        tv_time.setText(bean.getCreate_time());
                        tv_score.setText(getString(R.string.txt_test_train_score, bean.getTotal_score()));
                    }

                    @Override
                    public void onError(String msg, String code) {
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
