/*
 * Lists the user's training reports in pages of ten, with pull-to-refresh and loading of further
 * pages as the list is scrolled to its end. Each resume first calls getTodayReport. When that
 * succeeds, or fails with a code other than -105, page 1 is loaded through getDateTrainReport,
 * which replaces or extends dataList depending on the page requested. A looping logo animation on
 * a full-page loading overlay runs from initView until the first list reply, or until onDestroy.
 * Both requests need the saved user, and tapping a row opens ReportDetailActivity with that item's
 * id.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.CustomLoadMoreView;
import com.example.eastsound.adapter.TrainReportAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.TrainReportBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.widget.CustomSwipeRefreshLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description : 我的训练报告 列表
 */
public class TrainReportActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    /**
     * Full-page overlay shown from initView until the first list reply. Its visibility also
     * decides whether requests ask BaseObserver for its own progress indicator.
     */
    private View include_page_loading;      //加载
    private CustomSwipeRefreshLayout swipe_view;
    private RecyclerView recycler_view;


    private TrainReportAdapter trainReportAdapter;

    private LoginUserBean dataBean;         //用戶数据
    /**
     * Backing list handed to trainReportAdapter. Page 1 replies clear it and later pages append to
     * it.
     */
    private List<TrainReportBean.TrainReportItemBean> dataList = new ArrayList<>();
    /**
     * Next page number to request, starting at 1. It is reset to 1 on refresh and resume, and set
     * to page + 1 after each successful load, so a reply for page 3 makes the next load-more ask
     * for page 4.
     */
    private int start = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_report);

        initView();
    }

    //初始化view
    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_my_training_report);

        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        // The overlay is made visible before any request, so the first list load runs under it.
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow,im_top_logo);
        swipe_view = findViewById(R.id.swipe_view);

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        trainReportAdapter = new TrainReportAdapter(dataList);
        // Inflated with no parent and given to the adapter, which shows it while dataList is
        // empty.
        View emptyview = LayoutInflater.from(this).inflate(R.layout.include_empty_report, null);
        trainReportAdapter.setEmptyView(emptyview);
        recycler_view.setAdapter(trainReportAdapter);

        String data = SharedPreferencesUtil.getInstance().getString("user");
        if(!TextUtils.isEmpty(data)) {
            dataBean = new Gson().fromJson(data, LoginUserBean.class);
        }

        swipe_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, whose reply replaces the list instead of
                // appending to it.
                start = 1;
                getDateTrainReport();
            }
        });

        trainReportAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Fires when the list is scrolled to its end while load-more is enabled, and requests
        // whatever page start currently holds.
        trainReportAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getDateTrainReport();
            }
        },recycler_view);

        trainReportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrainReportBean.TrainReportItemBean itemBean = (TrainReportBean.TrainReportItemBean) adapter.getItem(position);

                Intent intent = new Intent(TrainReportActivity.this,ReportDetailActivity.class);
                // The detail screen is opened with the clicked item's id as the "id" extra.
                intent.putExtra("id",itemBean.getId());
                startActivity(intent);
            }
        });


        swipe_view.setEnabled(true);
        initSwipConflict();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start is reset here and again before the list request, because the visible list will be
        // replaced by page 1.
        start = 1;
        //先获取今日报告，再刷新列表
        getTodayReport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the infinite animation if no list reply arrived before the screen is destroyed.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    //处理swiprefresh 和 rv 滑动冲突
    private void initSwipConflict(){
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Uses the first visible row's top edge, or 0 when there are no rows. Refresh is
                // enabled only while that edge is not above the list's top, so a downward swipe
                // scrolls a scrolled list back instead of starting a refresh.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipe_view.setEnabled(topRowVerticalPosition >= 0);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void getDateTrainReport() {

        // Without a saved user no request is sent, so the overlay and its animation stay in place.
        if(dataBean == null) return;
        Map<String,String> map = new HashMap<>();
        map.put("start",start+"");
        // Every request uses a page size of 10 and a user_type of 0.
        map.put("limit","10");
        map.put("user_id",dataBean.getUser_id());
        map.put("user_type","0");

        boolean isNeedShowProgress = true;
        // While the full-page overlay is up, the observer is told not to show its own progress, so
        // the first load has one indicator. Later refreshes and load-more requests do get it.
        if (include_page_loading.getVisibility() == View.VISIBLE) {
            isNeedShowProgress = false;
        }

        // The replies go by the page asked for here, as a refresh may reset start meanwhile.
        final int page = start;
        ApiEngine.getInstance().getDateTrainReportPage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TrainReportBean>(this,isNeedShowProgress) {
                    @Override
                    public void onSuccess(TrainReportBean bean) {
                        // The first reply of either kind hides the overlay and stops the
                        // animation. Later replies find animatorSet null and skip the cancel.
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }

                        // Page 1 means a first load or refresh: clear the list and stop the
                        // refresh spinner. Later pages end the load-more footer instead.
                        if(page == 1){
                            dataList.clear();
                            swipe_view.setRefreshing(false);
                        }else {
                            trainReportAdapter.loadMoreComplete();
                        }

                        // hasNext decides whether reaching the end of the list may ask for another
                        // page.
                        if(bean.isHasNext()){
                            trainReportAdapter.setEnableLoadMore(true);
                        }else {
                            trainReportAdapter.setEnableLoadMore(false);
                        }

                        // Derived from the page this reply answers, not from the current value of
                        // start.
                        start = page + 1;
                        dataList.addAll(bean.getResult());
                        trainReportAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String message,String code) {
                        if(page == 1){
                            swipe_view.setRefreshing(false);
                        }else {
                            trainReportAdapter.loadMoreComplete();
                        }

                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        // Only code -105 shows the network-error dialog; other errors just end the
                        // spinner or footer.
                        if(code.equals("-105")){
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void getTodayReport() {
        if(dataBean == null) return;
        Map<String,String> map = new HashMap<>();
        map.put("user_id",dataBean.getUser_id());

        ApiEngine.getInstance().getTodayReport(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {

                    @Override
                    public void onSuccess(Object bean) {
                        // The response body is not read. Success only resets paging and loads page
                        // 1 of the list.
                        start = 1;
                        getDateTrainReport();
                    }

                    @Override
                    public void onError(String message,String code) {
                        // A -105 network error hides the overlay, shows the dialog and skips the
                        // list load. Any other error still loads page 1.
                        if(code.equals("-105")){
                            include_page_loading.setVisibility(View.GONE);
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }else {
                            start = 1;
                            getDateTrainReport();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Kept in a field so the first list response or onDestroy can cancel the looping animation.
     */
    AnimatorSet animatorSet;
    /**
     * The logo rises 100 px and returns while the shadow shrinks to 70% width and 85% height and
     * grows back. All three animations loop forever on 1500 ms cycles with a linear interpolator
     * and are started together, so the rise and the shrink stay in step.
     */
    private void startLoadingAnim(ImageView im_bottom_shadow ,ImageView im_top_logo) {
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator = ObjectAnimator.ofFloat(im_top_logo, "translationY", new float[]{0, -100, 0});
        objectAnimator.setDuration(1500);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        animators.add(objectAnimator);

        objectAnimator = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleX", new float[]{1, 0.7f, 1});
        objectAnimator.setDuration(1500);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        animators.add(objectAnimator);

        objectAnimator = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleY", new float[]{1, 0.85f, 1});
        objectAnimator.setDuration(1500);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        animators.add(objectAnimator);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animators);
        animatorSet.start();
    }
}
