package com.example.eastsound.ui.activity;

import android.content.Intent;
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
import com.example.eastsound.bean.TestRecordBean;
import com.example.eastsound.bean.TrainRecordDetailBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Result of one clarity test ("report_train_id"): score and the words with their scores. The
 * initials and finals scored below 60 go to StudySuggestActivity ("testDataBean"). Closes on the
 * "finishTestResult" event that the advice screen posts.
 */
public class TestResultActivity extends BaseActivity {
    private static final int POOR_SCORE = 60;
    private final List<TrainRecordDetailBean.TrainDetailItem> dataList = new ArrayList<>();
    private TrainDetailAdapter trainDetailAdapter;
    private TextView tv_time;
    private TextView tv_score;
    private TextView tv_study_suggest;
    private TestRecordBean testRecordBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_test_result);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_time = findViewById(R.id.tv_time);
        tv_score = findViewById(R.id.tv_score);
        tv_study_suggest = findViewById(R.id.tv_study_suggest);
        tv_study_suggest.setVisibility(View.GONE);
        tv_study_suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("testDataBean", testRecordBean);
                startActivity(new Intent(TestResultActivity.this, StudySuggestActivity.class).putExtras(bundle));
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        trainDetailAdapter = new TrainDetailAdapter(dataList);
        recyclerView.setAdapter(trainDetailAdapter);
        getTestRecord(getIntent().getStringExtra("report_train_id"));
    }

    private void getTestRecord(String reportId) {
        if (reportId == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("reportId", reportId);
        ApiEngine.getInstance().getTrainHistoryDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TrainRecordDetailBean>(this, true) {
                    @Override
                    public void onSuccess(TrainRecordDetailBean bean) {
                        dataList.clear();
                        dataList.addAll(bean.getList());
                        trainDetailAdapter.notifyDataSetChanged();
                        tv_time.setText(bean.getCreate_time());
                        tv_score.setText(getString(R.string.txt_test_score, bean.getTotal_score()));
                        testRecordBean = toTestRecord(bean);
                        tv_study_suggest.setVisibility(View.VISIBLE);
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

    /** The first phone of a two-phone syllable is its initial, the others are finals. */
    private TestRecordBean toTestRecord(TrainRecordDetailBean bean) {
        List<String> poorInitials = new ArrayList<>();
        List<String> poorFinals = new ArrayList<>();
        for (TrainRecordDetailBean.TrainDetailItem item : bean.getList()) {
            for (TrainRecordDetailBean.SingleItem single : item.getList_single()) {
                List<TrainRecordDetailBean.ListSpell> phones = single.getList_phone();
                if (phones == null) {
                    continue;
                }
                for (int i = 0; i < phones.size(); i++) {
                    String phone = phones.get(i).getVowel().trim();
                    if (phones.get(i).getScore() >= POOR_SCORE || phone.isEmpty()) {
                        continue;
                    }
                    List<String> target = (i == 0 && phones.size() > 1) ? poorInitials : poorFinals;
                    if (!target.contains(phone)) {
                        target.add(phone);
                    }
                }
            }
        }
        TestRecordBean record = new TestRecordBean();
        record.setTotal_score(bean.getTotal_score());
        record.setPoorConsoList(poorInitials);
        record.setPoorNalsList(poorFinals);
        return record;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadEventBus(String event) {
        if ("finishTestResult".equals(event)) {
            finish();
        }
    }
}
