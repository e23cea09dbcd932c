/*
 * Shows the training record behind a finished homework task, using two requests. getWorkTask turns
 * the "reportId" extra, used as work_task_id, into the task's report_train_id, and
 * getTrainHistoryDetail then loads that training. The detail fills the time, the word count, the
 * star value and the per-word list that TrainDetailAdapter draws from dataList. Nothing is
 * requested when the extra is missing. Only error code "-105" gets a response, the
 * NetWorkShowDialog dialog; other failures leave the screen empty.
 */
package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.R;
import com.example.eastsound.adapter.TrainDetailAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.CheckHomeworkBean;
import com.example.eastsound.bean.TrainRecordDetailBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Record of a completed syllable / word-class homework ("reportId" = work_task_id, "work_type"
 * "0" / "1"): time, word count, stars (score / 20) and the words said, like TrainRecordDetail.
 */
public class WorkTrainRecordDetailActivity extends BaseActivity {
    /**
     * Owned here and handed to the adapter once. It is refilled in place, never replaced, so the
     * adapter always reads the same list.
     */
    private final List<TrainRecordDetailBean.TrainDetailItem> dataList = new ArrayList<>();
    private TrainDetailAdapter trainDetailAdapter;
    private TextView tv_time;
    private TextView tv_total_train_words;
    private TextView tv_score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_train_record_detail);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_record_detail);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_time = findViewById(R.id.tv_time);
        tv_total_train_words = findViewById(R.id.tv_total_train_words);
        tv_score = findViewById(R.id.tv_score);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        trainDetailAdapter = new TrainDetailAdapter(dataList);
        recyclerView.setAdapter(trainDetailAdapter);
        getRecord(getIntent().getStringExtra("reportId"));
    }

    /** Finds the training that completed the task (getWorkTask), then shows it. */
    private void getRecord(String reportId) {
        if (reportId == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("work_task_id", reportId);
        ApiEngine.getInstance().getWorkTask(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckHomeworkBean>(this, true) {
                    @Override
                    public void onSuccess(CheckHomeworkBean bean) {
                        // The second request starts only after the first succeeds, so a failed
                        // task lookup never reaches getDetail.
                        getDetail(bean.getReport_train_id());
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

    private void getDetail(String trainingId) {
        Map<String, String> map = new HashMap<>();
        // The detail endpoint takes the training id under the key "reportId", not report_train_id.
        map.put("reportId", trainingId);
        ApiEngine.getInstance().getTrainHistoryDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TrainRecordDetailBean>(this, true) {
                    @Override
                    public void onSuccess(TrainRecordDetailBean bean) {
                        // Clearing before addAll and notifyDataSetChanged makes a repeated load
                        // replace the rows instead of appending to them.
                        dataList.clear();
                        dataList.addAll(bean.getList());
                        trainDetailAdapter.notifyDataSetChanged();
                        tv_time.setText(bean.getCreate_time());
                        // txt_total_train_words is a format string filled with train_total.
                        tv_total_train_words.setText(getString(R.string.txt_total_train_words, bean.getTrain_total()));
                        // Stars are total_score / 20, rounded half up to one decimal. The float is
                        // printed to a String first, so the rounding works on the printed digits:
                        // 87 / 20f prints "4.35", which rounds to "4.4", and 100 gives "5.0".
                        tv_score.setText("" + new BigDecimal("" + bean.getTotal_score() / 20f).setScale(1, BigDecimal.ROUND_HALF_UP));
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
