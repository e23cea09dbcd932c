package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.ReportDayAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.TrainReportBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Weekly report: the daily reports of one week ("period", e.g. "2026-12-07~2026-12-13", as
 * getNatureweek lists it). A day opens its daily report.
 */
public class ReportDetailWeekActivity extends BaseActivity {
    private final List<TrainReportBean.TrainReportItemBean> dayList = new ArrayList<>();
    private ReportDayAdapter reportDayAdapter;
    private String period;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail_week);
        period = getIntent().getStringExtra("period");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_week_report);
        ((TextView) findViewById(R.id.tv_period)).setText(period);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        reportDayAdapter = new ReportDayAdapter(dayList);
        reportDayAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.include_empty_report, null));
        recyclerView.setAdapter(reportDayAdapter);
        reportDayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrainReportBean.TrainReportItemBean item = dayList.get(position);
                Intent intent = new Intent(ReportDetailWeekActivity.this, ReportDetailDayActivity.class);
                intent.putExtra("reportId", item.getId() + "");
                startActivity(intent);
            }
        });
        getWeekDays();
    }

    /** Loads the daily reports and keeps those dated inside the period (first to last date in it). */
    private void getWeekDays() {
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(period)) {
            return;
        }
        List<String> dates = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(period);
        while (matcher.find()) {
            dates.add(matcher.group());
        }
        if (dates.isEmpty()) {
            return;
        }
        final String from = dates.get(0);
        final String to = dates.get(dates.size() - 1);
        Map<String, String> map = new HashMap<>();
        map.put("start", "1");
        map.put("limit", "100");
        map.put("user_id", new Gson().fromJson(user, LoginUserBean.class).getUser_id());
        map.put("user_type", "0");
        ApiEngine.getInstance().getDateTrainReportPage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TrainReportBean>(this, true) {
                    @Override
                    public void onSuccess(TrainReportBean bean) {
                        dayList.clear();
                        for (TrainReportBean.TrainReportItemBean item : bean.getResult()) {
                            String day = item.getCreate_time() == null || item.getCreate_time().length() < 10
                                    ? "" : item.getCreate_time().substring(0, 10);
                            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                                dayList.add(item);
                            }
                        }
                        reportDayAdapter.notifyDataSetChanged();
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
