/*
 * Shows the user's training reports in two tabbed lists, a daily list and a weekly list, each
 * paged ten rows at a time through load-more. On creation it reads the stored user JSON, builds
 * the views with the day tab selected, starts a looping loading overlay, requests the first week
 * page and then the today report. The today report's outcome, success or any error except -105,
 * reloads the day list from page 1, and the day-list response hides the overlay and stops its
 * animation. Two fields hold the next page to fetch: start, one-based, for days, and weekStart,
 * zero-based, for weeks. Tapping a row opens its detail screen, and the today-report button
 * repeats the today request and the day reload.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.CustomLoadMoreView;
import com.example.eastsound.adapter.ReportDayAdapter;
import com.example.eastsound.adapter.ReportWeekAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.TrainReportBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for the back button, both tabs, the today-report button and the
 * loading overlay. The overlay has no case in onClick, so taps on it run no code here.
 */
public class TrainReportNewActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_day, rl_week;
    private TextView tv_day, tv_week, tv_get_today_report;
    private View view_day, view_week;
    private RecyclerView rv_day, rv_week;
    private ReportDayAdapter reportDayAdapter;
    private ReportWeekAdapter reportWeekAdapter;
    /**
     * Stays null when no user JSON is stored, and every request method then returns without
     * sending anything.
     */
    private LoginUserBean dataBean;
    private View include_page_loading;
    /**
     * Rows of the day list. The list is handed to the adapter at construction, and the code later
     * changes it and then calls notifyDataSetChanged.
     */
    private List<TrainReportBean.TrainReportItemBean> listDay = new ArrayList<>();
    private List<String> listWeek = new ArrayList<>();
    /**
     * Zero-based page index sent as "start" for the week list. It is never reset, so week rows
     * only ever accumulate.
     */
    private int weekStart = 0;
    /**
     * One-based page number for the day list. While it is 1, the next successful response replaces
     * the list instead of appending to it.
     */
    private int start = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_report_new);
        // Parses the user only when the stored string is non-empty, so an empty value leaves
        // dataBean null.
        String user_json = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user_json)) {
            dataBean = new Gson().fromJson(user_json, LoginUserBean.class);
        }
        initView();
    }

    /**
     * Held in a field so the day-list callbacks and onDestroy can cancel the looping animation.
     */
    AnimatorSet animatorSet;
    /**
     * The logo bounces 100 px up and back while its shadow shrinks to 70% wide and 85% high,
     * looping every 1500 ms. The set is kept in a field because a day-list response or onDestroy
     * cancels it.
     */
    private void startLoadingAnim(ImageView im_bottom_shadow, ImageView im_top_logo) {
        List<Animator> animatorList = new ArrayList<>();

        ObjectAnimator translationY = new ObjectAnimator();
        translationY = ObjectAnimator.ofFloat(im_top_logo, "translationY", 0.0f, -100f, 0.0f);
        translationY.setDuration(1500);
        translationY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(translationY);

        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleX", 1.0f, .7f, 1.0f);
        animatorScaleX.setDuration(1500);
        animatorScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(animatorScaleX);

        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleY", 1.0f, .85f, 1.0f);
        animatorScaleY.setDuration(1500);
        animatorScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(animatorScaleY);
        // All three animators last 1500 ms and repeat forever, so they stay in phase. The logo
        // reaches its peak at the same moment the shadow is smallest.
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_my_training_report);

        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = (ImageView) findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = (ImageView) findViewById(R.id.im_top_logo);

        // The overlay is made visible before any request starts, so getDateTrainReport sees it as
        // visible on the first load.
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow, im_top_logo);

        include_page_loading.setOnClickListener(this);
        rl_day = findViewById(R.id.rl_day);
        rl_day.setOnClickListener(this);
        tv_day = findViewById(R.id.tv_day);
        view_day = findViewById(R.id.view_day);
        rl_week = findViewById(R.id.rl_week);
        rl_week.setOnClickListener(this);
        tv_week = findViewById(R.id.tv_week);
        view_week = findViewById(R.id.view_week);
        tv_get_today_report = findViewById(R.id.tv_get_today_report);
        tv_get_today_report.setOnClickListener(this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Each adapter gets its own inflated empty view, because an Android View can be attached
        // to only one parent.
        View view = mInflater.inflate(R.layout.include_empty_report, null);
        //天
        rv_day = findViewById(R.id.rv_day);
        rv_day.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        reportDayAdapter = new ReportDayAdapter(listDay);
        reportDayAdapter.setEmptyView(view);
        rv_day.setAdapter(reportDayAdapter);
        reportDayAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end of rv_day requests the page number currently held in start.
        reportDayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getDateTrainReport();
            }
        }, rv_day);
        reportDayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrainReportBean.TrainReportItemBean itemBean = (TrainReportBean.TrainReportItemBean) adapter.getItem(position);
                Intent intent = new Intent(TrainReportNewActivity.this, ReportDetailDayActivity.class);
                // isHasTeacher is read from this activity's own launch intent at click time,
                // defaults to false, and is passed on unchanged.
                boolean isHasTeacher = getIntent().getBooleanExtra("isHasTeacher", false);
                intent.putExtra("isHasTeacher", isHasTeacher);
                // Appending "" sends the report id as a String extra.
                intent.putExtra("reportId", itemBean.getId() + "");
                startActivity(intent);
            }
        });
        //周
        rv_week = findViewById(R.id.rv_week);
        rv_week.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        reportWeekAdapter = new ReportWeekAdapter(listWeek);

        View view2 = mInflater.inflate(R.layout.include_empty_report, null);
        reportWeekAdapter.setEmptyView(view2);

        rv_week.setAdapter(reportWeekAdapter);
        reportWeekAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Week rows are plain strings, and the tapped one is passed unchanged as the
                // "period" extra.
                String date = (String) adapter.getItem(position);
                Intent intent = new Intent(TrainReportNewActivity.this, ReportDetailWeekActivity.class);
                intent.putExtra("period", date);
                startActivity(intent);
            }
        });
        reportWeekAdapter.setLoadMoreView(new CustomLoadMoreView());
        reportWeekAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getWeekData();
            }
        }, rv_week);
        // Repeats the rl_day click steps so the screen opens with the day tab selected.
        hintView();
        tv_get_today_report.setVisibility(View.VISIBLE);
        tv_day.setTextColor(Color.parseColor("#42270C"));
        view_day.setVisibility(View.VISIBLE);
        rv_day.setVisibility(View.VISIBLE);


        // The week list loads independently. The day list is only requested after getTodayReport
        // gets its response.
        getWeekData();
        getTodayReport();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after cancelling makes the later null checks in the response callbacks
        // skip the cancel.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Fetches the next ten week entries for the stored user and appends them to listWeek. The key
     * here is "userId", while the day requests use "user_id".
     */
    private void getWeekData() {
        if (dataBean ==null){
            return;
        }
        Map<String, String> map = new HashMap<>();
        // First call sends start=0. After one successful page it sends start=1, and so on.
        map.put("start", weekStart + "");
        map.put("limit", "10");
        map.put("userId", dataBean.getUser_id());

        ApiEngine.getInstance()
                .getNatureweek(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<String>>(this, false) {
                    @Override
                    public void onSuccess(List<String> result) {
                        if (result != null) {
                            // Only later pages were triggered by load-more, so only they need
                            // their load-more state ended. The first page comes from initView.
                            if (weekStart != 0) {
                                reportWeekAdapter.loadMoreComplete();
                            }
                            // A short page marks the end. For example, 10 rows keep load-more on,
                            // while 7 rows turn it off.
                            if (result.size() < 10) {
                                reportWeekAdapter.setEnableLoadMore(false);
                            } else {
                                reportWeekAdapter.setEnableLoadMore(true);
                            }
                            // The index advances only when a non-null result arrives. A null
                            // result changes nothing, so the next request asks for the same page.
                            weekStart++;
                            listWeek.addAll(result);
                            reportWeekAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String e, String code) {
                        // The index is not advanced on error, so the next load-more asks for the
                        // same page again.
                        if (weekStart != 0) {
                            reportWeekAdapter.loadMoreComplete();
                        }
                        // The network dialog is shown on whatever activity MyActivityManager
                        // reports as current.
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
     * 日志统计
     */
    private void getDateTrainReport() {
        if (dataBean ==null){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("start", start + "");
        map.put("limit", "10");
        map.put("user_id", dataBean.getUser_id());
        map.put("user_type", "0");
        // False while the overlay is still showing, so the first load passes false to
        // BaseObserver. Later loads pass true.
        boolean showBaseLoading = (include_page_loading.getVisibility() != View.VISIBLE);
        ApiEngine.getInstance()
                .getDateTrainReportPage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TrainReportBean>(this, showBaseLoading) {
                    @Override
                    public void onSuccess(TrainReportBean result) {
                        // Hiding the overlay on each response is harmless after the first, because
                        // it is already GONE.
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        if (start == 1) { //刷新
                            listDay.clear();
                        } else {
                            //加载更多完成
                            reportDayAdapter.loadMoreComplete();
                        }
                        // The server's hasNext flag decides whether load-more stays on, unlike the
                        // week list, which counts rows.
                        if (result.isHasNext()) {
                            //加载更多
                            reportDayAdapter.setEnableLoadMore(true);
                        } else {
                            //加载更多
                            reportDayAdapter.setEnableLoadMore(false);
                        }
                        // For example, page 1 loads, start becomes 2, and the next load-more sends
                        // start=2.
                        start++;
                        listDay.addAll(result.getResult());
                        reportDayAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String e, String code) {
                        // On error start is left unchanged, so a retry requests the same page.
                        if (start != 1) {
                            //加载更多完成
                            reportDayAdapter.loadMoreComplete();
                        }
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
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
     * 今天日志
     */
    private void getTodayReport() {
        // Code -105 hides the initial overlay, shows the network dialog and does not load the day
        // list. Every other outcome resets to page 1 and reloads the day list.
        if (dataBean ==null){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", dataBean.getUser_id());
        ApiEngine.getInstance()
                .getTodayReport(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    public void onSuccess(Object result) {
                        // Resetting to 1 makes the day response clear listDay, replacing old rows
                        // with a fresh first page.
                        start = 1;
                        getDateTrainReport();
                    }

                    @Override
                    public void onError(String e, String code) {
                        if (code.equals("-105")) {
                            include_page_loading.setVisibility(View.GONE);
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        } else if (code.equals("40005")) {
                            // Code 40005 shows a toast and then reloads the day list just like any
                            // other non-105 error.
                            ToastNewUtils.getInstance(TrainReportNewActivity.this).showRedTextVerToast("今日还没有练习哦");
                            start = 1;
                            getDateTrainReport();
                        } else {
                            start = 1;
                            getDateTrainReport();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Tab clicks first call hintView to reset both tabs, then show only the chosen tab's text
        // color, indicator and list.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The today-report button is only shown on the day tab.
            case R.id.rl_day:
                hintView();
                tv_get_today_report.setVisibility(View.VISIBLE);
                tv_day.setTextColor(Color.parseColor("#42270C"));
                view_day.setVisibility(View.VISIBLE);
                rv_day.setVisibility(View.VISIBLE);
                break;
            // The week tab shows its list but leaves the today-report button hidden.
            case R.id.rl_week:
                hintView();
                tv_week.setTextColor(Color.parseColor("#42270C"));
                view_week.setVisibility(View.VISIBLE);
                rv_week.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_get_today_report:
                // getTodayReport sets start to 1 again only after its response arrives. Setting it
                // here as well means a load-more fired in the meantime asks for page 1.
                start = 1;
                getTodayReport();
                break;
        }
    }

    /**
     * Puts both tabs in the unselected grey state and hides both lists, both indicators and the
     * today-report button. Each caller then re-shows one tab.
     */
    private void hintView() {
        tv_day.setTextColor(Color.parseColor("#999999"));
        tv_week.setTextColor(Color.parseColor("#999999"));
        view_day.setVisibility(View.GONE);
        view_week.setVisibility(View.GONE);
        rv_day.setVisibility(View.GONE);
        rv_week.setVisibility(View.GONE);
        tv_get_today_report.setVisibility(View.GONE);
    }
}
