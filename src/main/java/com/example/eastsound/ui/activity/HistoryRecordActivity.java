/*
 * Shows the signed-in user's training history as a paged list of ten rows per request, with
 * pull-to-refresh, load-more at the bottom and a detail screen for each row. onCreate runs
 * initView, which wires the views, adapter and listeners and reads the user from stored JSON;
 * onResume then asks for page 1. Every request goes through getHistoryRecord, whose callback runs
 * on the main thread and updates dataList, the adapter and start, the page to ask for next. A
 * full-page loading view with a looping logo animation covers the list until the first answer
 * arrives, whether success or error.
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
import com.example.eastsound.adapter.TrainRecordAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.HistoryRecordBean;
import com.example.eastsound.bean.LoginUserBean;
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

public class HistoryRecordActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;//返回键
    private TextView tv_title;//标题
    private CustomSwipeRefreshLayout swipe_view;
    private RecyclerView recycler_view;
    private View include_page_loading;

    /**
     * Rows shown by trainRecordAdapter; changes are made by editing this list and then calling
     * notifyDataSetChanged.
     */
    private List<HistoryRecordBean.HistoryItemBean> dataList = new ArrayList<>();
    private TrainRecordAdapter trainRecordAdapter;
    /**
     * Parsed from the "user" preference in initView; stays null when that string is empty, and
     * then getHistoryRecord sends nothing.
     */
    private LoginUserBean dataBean;
    /**
     * Page number for the next request. The answer to a request for page 1 replaces the list
     * instead of appending to it.
     */
    private int start = 1;

    /**
     * The looping loading animation; the first answer cancels it and sets it to null, so later
     * answers skip the cancel.
     */
    AnimatorSet animatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_record);

        initView();
    }

    /**
     * Builds three animators of 1500 ms each that repeat forever and plays them together with a
     * linear interpolator. The logo moves up 100 px and back while its shadow shrinks to 70% width
     * and 85% height and back, so the shadow is smallest when the logo is highest. It runs until a
     * request callback cancels animatorSet.
     */
    private void startLoadingAnim(ImageView im_bottom_shadow,ImageView im_top_logo) {

        List<Animator> animationList = new ArrayList<>();
        ObjectAnimator objLogoAnim = new ObjectAnimator();
        objLogoAnim = ObjectAnimator.ofFloat(im_top_logo,"translationY",0.0f,-100.0f,0.0f);
        objLogoAnim.setDuration(1500);
        objLogoAnim.setRepeatCount(ObjectAnimator.INFINITE);
        animationList.add(objLogoAnim);


        objLogoAnim = ObjectAnimator.ofFloat(im_bottom_shadow,"scaleX",1.0f,0.70f,1.0f);
        objLogoAnim.setDuration(1500);
        objLogoAnim.setRepeatCount(ObjectAnimator.INFINITE);
        animationList.add(objLogoAnim);

        objLogoAnim = ObjectAnimator.ofFloat(im_bottom_shadow,"scaleY",1.0f,0.85f,1.0f);
        objLogoAnim.setDuration(1500);
        objLogoAnim.setRepeatCount(ObjectAnimator.INFINITE);
        animationList.add(objLogoAnim);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animationList);
        animatorSet.start();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_train_record);

        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        include_page_loading.setVisibility(View.VISIBLE);//显示进入页面加载中的提示
        startLoadingAnim(im_bottom_shadow,im_top_logo);//开启logo动画效果


        swipe_view = findViewById(R.id.swipe_view);
        recycler_view = findViewById(R.id.recycler_view);

        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        trainRecordAdapter = new TrainRecordAdapter(dataList);

        // The adapter shows this view in place of rows while dataList is empty, for example after
        // a page 1 answer with no results.
        View mEmptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_history, null);
        trainRecordAdapter.setEmptyView(mEmptyView);

        recycler_view.setAdapter(trainRecordAdapter);

        // Gson maps the stored JSON onto LoginUserBean; its getUser_id becomes the user_id of
        // every request.
        String userInfo = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(userInfo)) {
            Gson gsonJy = new Gson();
            dataBean = gsonJy.fromJson(userInfo, LoginUserBean.class);
        }

        // A pull restarts paging at page 1; the page == 1 branch in either callback stops the
        // spinner.
        swipe_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                start = 1;
                getHistoryRecord();
            }
        });

        trainRecordAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter calls this when the user reaches the end with load-more enabled. It asks for
        // page start, which the last success set to one past the page it loaded.
        trainRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getHistoryRecord();
            }
        }, recycler_view);

        trainRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HistoryRecordBean.HistoryItemBean historyItemBean = (HistoryRecordBean.HistoryItemBean) adapter.getItem(position);

                // The row's type string picks the detail screen. "0" and "1" open the same screen
                // with extra "reportId", "4" and "5" pass "report_train_id" with train_model "0",
                // "6" is split by the name's suffix, and any other type is split by train_type.
                if (historyItemBean.getType().equals("0")) {
                    Intent intent = new Intent(HistoryRecordActivity.this, TrainRecordDetailActivity.class);
                    intent.putExtra("reportId", historyItemBean.getReport_train_id());

                    startActivity(intent);
                }
                else if (historyItemBean.getType().equals("1")) {
                    Intent intent = new Intent(HistoryRecordActivity.this, TrainRecordDetailActivity.class);

                    intent.putExtra("reportId", historyItemBean.getReport_train_id());

                    startActivity(intent);
                }
                else if (historyItemBean.getType().equals("4")) {
                    Intent intent = new Intent(HistoryRecordActivity.this, LogicalTrainRecordActivity.class);
                    intent.putExtra("report_train_id", historyItemBean.getReport_train_id());
                    intent.putExtra("train_model", "0");
                    HistoryRecordActivity.this.startActivity(intent);
                }
                else if (historyItemBean.getType().equals("5")) {

                    Intent intent = new Intent(HistoryRecordActivity.this, SceneRecordDetailActivity.class);
                    intent.putExtra("report_train_id", historyItemBean.getReport_train_id());
                    intent.putExtra("train_model", "0");
                    HistoryRecordActivity.this.startActivity(intent);
                }else if (historyItemBean.getType().equals("6")) {
                    // For type "6" only these five name suffixes lead anywhere; a name ending
                    // otherwise opens nothing.
                    if(historyItemBean.getTrain_name().endsWith("-来侦查")||historyItemBean.getTrain_name().endsWith("-小报告")||historyItemBean.getTrain_name().endsWith("-找错误")){
                        Intent intent = new Intent(HistoryRecordActivity.this, InvestigationRecordActivity.class);
                        intent.putExtra("reportId", historyItemBean.getReport_train_id());
                        intent.putExtra("train_model", "0");
                        startActivity(intent);
                    }else if(historyItemBean.getTrain_name().endsWith("-新发现")){
                        Intent intent = new Intent(HistoryRecordActivity.this, NewDiscoveryRecordActivity.class);
                        intent.putExtra("report_train_id", historyItemBean.getReport_train_id());
                        intent.putExtra("train_model", "0");
                        startActivity(intent);
                    }else if(historyItemBean.getTrain_name().endsWith("-画一画")){
                        Intent intent = new Intent(HistoryRecordActivity.this, DrawRecordActivity.class);
                        intent.putExtra("report_train_id", historyItemBean.getReport_train_id());
                        intent.putExtra("train_model", "0");
                        startActivity(intent);
                    }
                }
                else {

                    // train_type "1" opens AircraftRecordDetailActivity; every other value opens
                    // BreathRecordDetailActivity.
                    if(historyItemBean.getTrain_type().equals("1")){
                        Intent intent = new Intent(HistoryRecordActivity.this, AircraftRecordDetailActivity.class);
                        intent.putExtra("reportId", historyItemBean.getReport_train_id());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(HistoryRecordActivity.this, BreathRecordDetailActivity.class);

                        intent.putExtra("reportId", historyItemBean.getReport_train_id());

                        startActivity(intent);
                    }

                }
            }
        });

        swipe_view.setEnabled(true);
        initSwipConflict();
    }

    @Override
    protected void onResume() {
        super.onResume();

            // Runs after onCreate and again on each return to this screen, so the list is reloaded
            // from page 1 each time, for example after coming back from a detail screen.
            start = 1;
            getHistoryRecord();

    }

    private void initSwipConflict() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is allowed only while the first visible row's top is at or below
                // the list's top edge, meaning the list is scrolled fully up. With no rows the
                // value is 0 and refresh stays enabled. Example: a first row top of -40 px gives
                // false, so the swipe layout is disabled.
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
    public void onClick(View view) {
        // Only the back area has a case; it closes the screen.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getHistoryRecord() {
        // Nothing is sent and no callback runs, so the loading view and animation keep their
        // current state.
        if (dataBean == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Captured before the call so both callbacks act on the page this request asked for, even
        // if a refresh changes start while the request is in flight.
        final int page = start;
        map.put("start", start + "");
        map.put("limit", "10");
        map.put("user_id", dataBean.getUser_id());

        // False while the full-page loading view is up, which lasts only until the first answer
        // hides it; later requests pass true to BaseObserver.
        boolean isShowLoading = true;
        if (include_page_loading.getVisibility() == View.VISIBLE) {
            isShowLoading = false;
        }

        // The request runs on an io thread and the callbacks run on the main thread, where the
        // views and dataList are touched.
        ApiEngine.getInstance().getTrainHistoryPage(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HistoryRecordBean>(HistoryRecordActivity.this,isShowLoading) {
                    @Override
                    public void onSuccess(HistoryRecordBean historyBean) {
                        include_page_loading.setVisibility(View.GONE);

                        if(animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }

                        // The page this answer is for, not start (a refresh may have reset it
                        // since), decides: page 1 clears old rows before appending, start becomes
                        // 2, and the next load-more asks for page 2.
                        if (page == 1) {
                            dataList.clear();
                            swipe_view.setRefreshing(false);
                        } else {
                            trainRecordAdapter.loadMoreComplete();
                        }

                        // The server's hasNext decides whether the adapter may request more; false
                        // stops paging at this page.
                        if (historyBean.isHasNext()) {
                            trainRecordAdapter.setEnableLoadMore(true);
                        } else {
                            trainRecordAdapter.setEnableLoadMore(false);
                        }

                        // Example: the first load answers page 1 with hasNext true, so start
                        // becomes 2. The next load-more asks for page 2, its rows are added below,
                        // and start becomes 3.
                        start = page + 1;


                        dataList.addAll(historyBean.getResult());
                        trainRecordAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String errorMsg, String code) {
                        // start is left unchanged, so the next load-more asks again for the page
                        // that failed; a failed load-more for page 3 keeps start at 3.
                        if (page == 1) {
                            swipe_view.setRefreshing(false);
                        } else {
                            trainRecordAdapter.loadMoreComplete();
                        }
                        include_page_loading.setVisibility(View.GONE);//隐藏加载中控件
                        if(animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        // Only error code "-105" shows a dialog, on whichever activity is current;
                        // other errors just end the spinners.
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
