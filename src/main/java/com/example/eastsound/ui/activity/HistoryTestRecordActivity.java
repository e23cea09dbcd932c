/*
 * Shows the signed-in user's history of test records as a paged list of ten rows per request, sent
 * with trainModel "4", with pull-to-refresh, load-more and a result screen for each row. onCreate
 * runs initView to wire the views, adapter and listeners and to read the user from stored JSON;
 * onResume then asks for page 1 through getHistoryRecord. That method's main-thread callback
 * updates dataList, the adapter and start. A looping logo animation on a full-page loading view
 * covers the list until the first answer arrives. An EventBus String event "finishTestResult"
 * closes the screen.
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
import com.example.eastsound.adapter.TrainTestRecordAdapter;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 历史测试记录页面
 * */

public class HistoryTestRecordActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;//返回键
    private TextView tv_title;//标题
    private CustomSwipeRefreshLayout swipe_view;
    private RecyclerView recycler_view;
    private View include_page_loading;

    /**
     * Rows shown by trainRecordAdapter; updated by editing this list and calling
     * notifyDataSetChanged.
     */
    private List<HistoryRecordBean.HistoryItemBean> dataList = new ArrayList<>();
    private TrainTestRecordAdapter trainRecordAdapter;
    /**
     * Null when the "user" preference is empty, and then getHistoryRecord sends no request.
     */
    private LoginUserBean dataBean;
    /**
     * Page number for the next request. The answer to a request for page 1 replaces the list
     * instead of appending to it.
     */
    private int start = 1;

    /**
     * Looping loading animation; the first answer cancels it and sets it to null, so later answers
     * skip it.
     */
    AnimatorSet animatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_test_record);

        initView();
    }

    /**
     * Three 1500 ms animators repeat forever and run together with a linear interpolator. The logo
     * rises 100 px and returns while its shadow narrows to 70% and flattens to 85%, both smallest
     * at the logo's highest point.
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
        tv_title.setText("历史测试记录");

        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        include_page_loading.setVisibility(View.VISIBLE);//显示进入页面加载中的提示
        startLoadingAnim(im_bottom_shadow,im_top_logo);//开启logo动画效果


        swipe_view = findViewById(R.id.swipe_view);
        recycler_view = findViewById(R.id.recycler_view);

        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        trainRecordAdapter = new TrainTestRecordAdapter(dataList);

        // The adapter shows this in place of rows while dataList is empty.
        View mEmptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_test_history, null);
        trainRecordAdapter.setEmptyView(mEmptyView);

        recycler_view.setAdapter(trainRecordAdapter);

        String userInfo = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(userInfo)) {
            Gson gsonJy = new Gson();
            dataBean = gsonJy.fromJson(userInfo, LoginUserBean.class);
        }

        // A pull restarts paging at page 1; the page == 1 branches of the callbacks stop the
        // spinner.
        swipe_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                start = 1;
                getHistoryRecord();
            }
        });

        trainRecordAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter calls this at the list's end while load-more is enabled. It asks for page
        // start, one past the last page that loaded.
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

                // Every row opens TestResultActivity with its id under "report_train_id", whatever
                // its type.
                Intent intent = new Intent(HistoryTestRecordActivity.this, TestResultActivity.class);
                intent.putExtra("report_train_id", historyItemBean.getReport_train_id());
                HistoryTestRecordActivity.this.startActivity(intent);

            }
        });

        swipe_view.setEnabled(true);
        initSwipConflict();
    }

    @Override
    protected void onResume() {
        super.onResume();

            // Runs after onCreate and on every return, for example back from TestResultActivity,
            // so the list is reloaded from page 1 each time.
            start = 1;
            getHistoryRecord();

    }

    private void initSwipConflict() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Refresh is allowed only while the first row's top is at or below the list's top
                // edge, meaning the list is scrolled fully up. With no rows the value is 0, so
                // refresh stays enabled. A first row at -40 px disables it.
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
        // Only the back area is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void getHistoryRecord() {
        // With no stored user nothing is requested, and the loading view stays as it is.
        if (dataBean == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Captured so each callback acts on the page this request asked for, even if start changes
        // while the request is in flight.
        final int page = start;
        map.put("start", start + "");
        map.put("limit", "10");
        map.put("user_id", dataBean.getUser_id());

        // trainModel "4" is sent with every request from this screen. user_id, start and limit
        // match the training history screen.
        map.put("trainModel", "4");


        // BaseObserver gets false while the full-page loading view is visible, which lasts only
        // until the first answer hides it, and true afterwards.
        boolean isShowLoading = true;
        if (include_page_loading.getVisibility() == View.VISIBLE) {
            isShowLoading = false;
        }

        ApiEngine.getInstance().getTrainHistoryPage(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HistoryRecordBean>(HistoryTestRecordActivity.this,isShowLoading) {
                    @Override
                    public void onSuccess(HistoryRecordBean historyBean) {
                        include_page_loading.setVisibility(View.GONE);

                        if(animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }

                        // The page this answer is for, not start (a refresh may have reset it
                        // since), decides: page 1 clears old rows before appending. start then
                        // becomes 2 for the next load-more.
                        if (page == 1) {
                            dataList.clear();
                            swipe_view.setRefreshing(false);
                        } else {
                            trainRecordAdapter.loadMoreComplete();
                        }

                        // When hasNext is false, load-more is switched off, so this page is the
                        // last the list shows until a refresh.
                        if (historyBean.isHasNext()) {
                            trainRecordAdapter.setEnableLoadMore(true);
                        } else {
                            trainRecordAdapter.setEnableLoadMore(false);
                        }

                        // Example: page 1 with hasNext true sets start to 2; a load-more then
                        // appends page 2 and sets start to 3.
                        start = page + 1;


                        dataList.addAll(historyBean.getResult());
                        trainRecordAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String errorMsg, String code) {
                        // start is not advanced here, so a failed load-more for page 3 asks for
                        // page 3 again next time.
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
                        // Only error code "-105" opens a dialog, on the current activity; other
                        // errors only end the spinners.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadEventBus(String event) {
        if (event.equals("finishTestResult")) {
            finish();
        }
    }

}
