/*
 * Shows the signed-in user's training reports as two paged lists, one per day and one per week,
 * with tabs to switch between them. The user is read from the JSON stored under "user" in
 * SharedPreferencesUtil, and without it no request is sent. initView wires both RecyclerViews and
 * their adapters, then asks for the first page of each list. Each adapter's load-more callback
 * asks for the next page, and the page counters weekStart and start advance only on success. A
 * full-screen loading overlay with a looping animation stays up until the first day-list response,
 * success or error, hides it. Tapping a row opens its detail screen, and the today button checks
 * for today's training before reloading the day list from page 1.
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

//训练报告列表：按天按周查看
public class ClassTrainReportNewActivity  extends BaseActivity implements View.OnClickListener  {

    private RelativeLayout rl_back;
    private TextView tv_title;

    /**
     * Full-page loading overlay shown while the first day page loads; only the day-list callbacks
     * hide it, and getDateTrainReport checks its visibility to choose the loading flag it passes
     * on.
     */
    private View include_page_loading;
    /**
     * Looping set built by startLoadingAnim; it is set to null after each cancel, so later null
     * checks skip it.
     */
    AnimatorSet animatorSet;

    private TextView tv_day;//按天
    private View view_day;
    private RelativeLayout rl_day;
    private RecyclerView rv_day;

    private TextView tv_week;//按周
    private View view_week;
    private RecyclerView rv_week;
    private RelativeLayout rl_week;


    /**
     * Backing list shared with reportDayAdapter; it is cleared only when a page-1 response
     * arrives, and later pages are appended to it.
     */
    private List<TrainReportBean.TrainReportItemBean> listDay = new ArrayList<>();//按天数据
    /**
     * Week labels shared with reportWeekAdapter; pages are only ever appended, never cleared, and
     * each label is later passed on unchanged as the "period" extra.
     */
    private List<String> listWeek = new ArrayList<>();//按周数据

    private ReportDayAdapter reportDayAdapter;
    private ReportWeekAdapter reportWeekAdapter;

    /**
     * Zero-based page index sent as "start" for the week list: 0 on the first request, then
     * incremented after each successful page.
     */
    private int weekStart = 0;//按周当前页码
    /**
     * Page number for the day list, starting at 1 where the week list starts at 0; setting it back
     * to 1 makes the next response replace listDay instead of appending.
     */
    private int start = 1;
    /**
     * Signed-in user parsed in onCreate; null when nothing is stored under "user", and then every
     * request method returns at once without a call.
     */
    private LoginUserBean dataBean;
    private TextView tv_get_today_report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_report_new);

        // The user must be parsed before initView, because initView already sends the first
        // requests, and they need the user id.
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(user, LoginUserBean.class);
        }

        initView();
    }

    /**
     * Three 1500 ms animations repeat forever and play together on a linear interpolator. The logo
     * rises 100 px and comes back while its shadow shrinks to 70% width and 85% height and grows
     * back, in step. The day-list callbacks or onDestroy cancel the set.
     */
    private void startLoadingAnim(ImageView im_bottom_shadow, ImageView im_top_logo) {
        List<Animator> animatorList = new ArrayList<>();
        //logo上下浮动
        ObjectAnimator animatorLogoMove = ObjectAnimator.ofFloat(im_top_logo, "translationY", 0 , -100f, 0);
        animatorLogoMove.setDuration(1500);
        animatorLogoMove.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(animatorLogoMove);
        //倒影缩放
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleX", 1f, 0.7f, 1f);
        animatorScaleX.setDuration(1500);
        animatorScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(animatorScaleX);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleY", 1f, 0.85f, 1f);
        animatorScaleY.setDuration(1500);
        animatorScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(animatorScaleY);
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    private void initView() {
        //标题
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_my_training_report);

        //loading
        include_page_loading = findViewById(R.id.include_page_loading);
        // The overlay and its animation start before any request, so they keep running until a
        // day-list response stops them.
        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow,im_top_logo);
        include_page_loading.setOnClickListener(this);

        //tab
        rl_day = findViewById(R.id.rl_day);//按天
        rl_day.setOnClickListener(this);
        tv_day = findViewById(R.id.tv_day);
        view_day = findViewById(R.id.view_day);
        rl_week = findViewById(R.id.rl_week);//按周
        rl_week.setOnClickListener(this);
        tv_week = findViewById(R.id.tv_week);
        view_week = findViewById(R.id.view_week);


        tv_get_today_report = findViewById(R.id.tv_get_today_report);
        tv_get_today_report.setOnClickListener(this);

        LayoutInflater mInflater = LayoutInflater.from(this);

        //按天
        View viewDay = mInflater.inflate(R.layout.include_empty_report, null);
        rv_day = findViewById(R.id.rv_day);
        rv_day.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        reportDayAdapter = new ReportDayAdapter(listDay);
        reportDayAdapter.setEmptyView(viewDay);
        rv_day.setAdapter(reportDayAdapter);
        // Load-more is tied to rv_day: reaching the end calls getDateTrainReport with the current
        // start, which already holds the next page number.
        reportDayAdapter.setLoadMoreView(new CustomLoadMoreView());
        reportDayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getDateTrainReport();
            }
        }, rv_day);
        reportDayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are TrainReportItemBean objects from listDay; the id goes out as a string
                // extra.
                TrainReportBean.TrainReportItemBean bean = (TrainReportBean.TrainReportItemBean) adapter.getItem(position);
                //跳转到对应天数的训练报告
                Intent in = new Intent(ClassTrainReportNewActivity.this, ReportDetailDayActivity.class);
                // A class report (started with the class's "teacherId") has a teacher.
                in.putExtra("isHasTeacher", getIntent().getBooleanExtra("isHasTeacher", getIntent().hasExtra("teacherId")));
                in.putExtra("reportId", bean.getId() + "");
                startActivity(in);
            }
        });

        //按周
        rv_week = findViewById(R.id.rv_week);
        rv_week.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        reportWeekAdapter = new ReportWeekAdapter(listWeek);
        View viewWeek = mInflater.inflate(R.layout.include_empty_report, null);
        reportWeekAdapter.setEmptyView(viewWeek);
        rv_week.setAdapter(reportWeekAdapter);
        reportWeekAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Week rows are plain strings, passed on unchanged as the period.
                String time = (String) adapter.getItem(position);
                //跳转到对应周的训练报告
                Intent in = new Intent(ClassTrainReportNewActivity.this, ReportDetailWeekActivity.class);
                in.putExtra("period", time);
                startActivity(in);
            }
        });
        reportWeekAdapter.setLoadMoreView(new CustomLoadMoreView());
        reportWeekAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //按周加载更多
                getWeekData();
            }
        }, rv_week);
        // Both tabs are reset first, then the day tab is selected as the start state: dark label,
        // visible indicator and list, and the today button shown.
        hintView();
        //显示按天数据
        tv_get_today_report.setVisibility(View.VISIBLE);
        tv_day.setTextColor(Color.parseColor("#42270C"));
        view_day.setVisibility(View.VISIBLE);
        rv_day.setVisibility(View.VISIBLE);

        // Page 0 of weeks and page 1 of days are requested together, so the week list fills in the
        // background while the day tab is showing.
        getWeekData();
        start = 1;
        getDateTrainReport();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the infinite animation if no day response has cancelled it yet, so it does not
        // keep running after the screen is gone.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }


    //按周
    private void getWeekData() {
        // Requests a page of up to 10 week labels. The end of the list is inferred from size: a
        // page with fewer than 10 labels turns load-more off. Example: weekStart 0 returns 10
        // labels, so load-more stays on and weekStart becomes 1; the next request sends start=1,
        // gets 4 labels and switches load-more off.
        if (dataBean == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("start", weekStart + "");
        map.put("limit", "10");
        map.put("userId", dataBean.getUser_id());

        ApiEngine.getInstance().getNatureweek(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<String>>(this, false) {
                    @Override
                    public void onSuccess(List<String> result) {
                        // A null result changes nothing: neither the counter nor the load-more
                        // state moves.
                        if (result != null) {
                            // Only load-more requests (page above 0) have an open load-more footer
                            // to close; the first page was requested from initView.
                            if (weekStart != 0) {
                                reportWeekAdapter.loadMoreComplete();
                            }
                            if (result.size() < 10) {
                                reportWeekAdapter.setEnableLoadMore(false);
                            } else {
                                reportWeekAdapter.setEnableLoadMore(true);
                            }
                            // The page advances only after success, so an error leaves weekStart
                            // on the same page and the next load-more asks for it again.
                            weekStart++;
                            listWeek.addAll(result);
                            reportWeekAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // weekStart is not advanced here, so the next load-more repeats the failed
                        // page.
                        if (weekStart != 0) {
                            reportWeekAdapter.loadMoreComplete();
                        }

                        // Code -105 opens the network-error dialog on whichever activity is in
                        // front; other codes get no visible reaction for this list.
                        if (code.equals("-105"))
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    //按天
    private void getDateTrainReport() {
        // Requests a page of up to 10 day reports with user_type 0. Unlike the week list, the end
        // comes from the server's hasNext flag, not the page size. Example: start 1 returns
        // hasNext true, so listDay is replaced, load-more stays on and start becomes 2; a
        // load-more then sends start=2, closes the footer and appends.
        if (dataBean == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("start", start + "");
        map.put("limit", "10");
        map.put("user_id", dataBean.getUser_id());
        map.put("user_type", "0");
        //已经有显示loading,这里就不显示
        boolean showLoading = true;
        // Once the overlay is gone, as on load-more or on a reload from the today button, the flag
        // passed to BaseObserver is true.
        if (include_page_loading.getVisibility() == View.VISIBLE) {
            showLoading = false;
        }
        ApiEngine.getInstance().getDateTrainReportPage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TrainReportBean>(this, showLoading) {
                    @Override
                    public void onSuccess(TrainReportBean result) {
                        // Any first response ends the overlay; later calls find it already gone
                        // and the animation already null.
                        include_page_loading.setVisibility(View.GONE);

						if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }

                        // Page 1 replaces the list, which is how the today button refreshes it;
                        // any other page closes the load-more footer and is appended.
                        if (start == 1) {
                            listDay.clear();
                        } else {
                            reportDayAdapter.loadMoreComplete();
                        }

                        if (result.isHasNext()) {
                            reportDayAdapter.setEnableLoadMore(true);
                        } else {
                            reportDayAdapter.setEnableLoadMore(false);
                        }

                        // start advances only on success, so a failed page is requested again on
                        // the next load-more.
                        start++;
                        listDay.addAll(result.getResult());
                        reportDayAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // On failure start stays where it is, and an error on page 1 leaves the
                        // earlier rows in listDay.
                        if (start != 1) {
                            reportDayAdapter.loadMoreComplete();
                        }
                        include_page_loading.setVisibility(View.GONE);

                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }

                        if (code.equals("-105"))
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    //今日是否有训练
    private void getTodayReport() {
        // Asks whether the user trained today, then reloads the day list from page 1 in every
        // outcome except a -105 network error. Code 40005 means no training today and adds a red
        // toast before the reload.
        if (dataBean == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("user_id", dataBean.getUser_id());

        ApiEngine.getInstance().getTodayReport(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) {//有今日训练
                        start = 1;
                        getDateTrainReport();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        if (code.equals("-105"))
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        else if (code.equals("40005")) {//无今日训练
                            ToastNewUtils.getInstance(ClassTrainReportNewActivity.this).showRedTextVerToast("今日还没有练习哦");
                            start = 1;
                            getDateTrainReport();
                        } else {//其他错误，不弹窗，刷新按天列表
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
    public void onClick(View v) {
        // Tab clicks only change colours and visibility; both lists keep their loaded pages, so
        // switching tabs sends no request.
        switch (v.getId()) {
            case R.id.rl_back: {
                finish();
                break;
            }
            case R.id.rl_day: {//按天
                hintView();
                tv_get_today_report.setVisibility(View.VISIBLE);
                tv_day.setTextColor(Color.parseColor("#42270C"));
                view_day.setVisibility(View.VISIBLE);
                rv_day.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.rl_week: {//按周
                hintView();
                tv_week.setTextColor(Color.parseColor("#42270C"));
                view_week.setVisibility(View.VISIBLE);
                rv_week.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tv_get_today_report: {//今日报告
                start = 1;
                getTodayReport();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Deselects both tabs: grey labels, hidden indicators and lists, and the today button hidden,
     * so a caller only has to switch on the tab it selects.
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
