/*
 * Shows the signed-in user's homework as a paged list, fetched ten items per request. Setup reads
 * the stored user JSON and wires swipe-to-refresh, load-more and two tap routes that both open
 * CheckHomeworkActivity with the item's work_task_id. onResume and swipe refresh reset start to 1
 * before loading, while load-more asks for the current start. Each reply uses the page captured
 * when its request was sent to decide whether to replace or append rows, and then moves start on.
 * A full-page loading view with a looping animation stays up until the first reply, whether
 * success or error.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.CustomLoadMoreView;
import com.example.eastsound.adapter.HomeWorkListAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.HomeworkItemBean;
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

public class HomeworkListActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView tv_title;
    private View include_page_loading;
    private CustomSwipeRefreshLayout swipe_view;
    private RecyclerView recycler_view;
    private HomeWorkListAdapter homeWorkListAdapter;
    /**
     * Handed to the adapter's constructor and afterwards only cleared and appended in place, never
     * reassigned, with notifyDataSetChanged after each change.
     */
    private List<HomeworkItemBean.DataItemBean> dataList = new ArrayList<>();
    /**
     * 1-based page number sent as "start". onResume and refresh reset it to 1, and each successful
     * reply sets it to the next page. Example: once page 1 succeeds, start is 2, so the next
     * load-more sends start=2, limit=10.
     */
    private int start = 1;
    /**
     * Stays null when no "user" preference is stored. getHomeworkList then returns without a
     * request, so the loading view is never hidden.
     */
    private LoginUserBean dataBean;
    /**
     * Kept so the response callbacks or onDestroy can cancel the loading animation; it is null once
     * cancelled.
     */
    AnimatorSet animatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);
        initView();
    }

    /**
     * All three animators last 1500 ms, repeat forever and play together on a linear interpolator.
     * The logo rises 100 px and falls back while its shadow shrinks to 70% width and 85% height,
     * so the two move in step. Because the children never end, the set stops only through cancel,
     * which is why it is kept in animatorSet.
     */
    private void startLoadingAnim(ImageView bottom_shadow_icon, ImageView top_logo){
        List<Animator> animButList = new ArrayList<>();
        ObjectAnimator animDo1 = ObjectAnimator.ofFloat(top_logo, "translationY", 0, -100 , 0);
        animDo1.setDuration(1500);
        animDo1.setRepeatCount(ObjectAnimator.INFINITE);
        animButList.add(animDo1);

        ObjectAnimator animDo2 = ObjectAnimator.ofFloat(bottom_shadow_icon, "scaleX", 1f, 0.7f ,1f);
        animDo2.setDuration(1500);
        animDo2.setRepeatCount(ObjectAnimator.INFINITE);
        animButList.add(animDo2);

        ObjectAnimator animDo3 = ObjectAnimator.ofFloat(bottom_shadow_icon, "scaleY", 1f, 0.85f ,1f);
        animDo3.setDuration(1500);
        animDo3.setRepeatCount(ObjectAnimator.INFINITE);
        animButList.add(animDo3);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animButList);
        animatorSet.start();
    }

    private void initView(){
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_homework);

        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        // Besides covering the screen, this visibility is what getHomeworkList checks to decide
        // whether a request shows a dialog.
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow, im_top_logo);

        swipe_view = findViewById(R.id.swipe_view);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        homeWorkListAdapter = new HomeWorkListAdapter(dataList);
        recycler_view.setAdapter(homeWorkListAdapter);

        // An empty or missing value leaves dataBean null, and every load is then skipped.
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(user, LoginUserBean.class);
        }

        swipe_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the success callback clear the old rows and stop the
                // spinner.
                start = 1;
                getHomeworkList();
            }
        });

        homeWorkListAdapter.setLoadMoreView(new CustomLoadMoreView());
        homeWorkListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses start as the last success left it, so the next page is requested.
                getHomeworkList();
            }
        }, recycler_view);

        // Both the adapter's own click callback and plain row taps open the same detail screen
        // with the same extra.
        homeWorkListAdapter.setAllClickListener(new HomeWorkListAdapter.AllClickListener() {
            @Override
            public void doClick(HomeworkItemBean.DataItemBean bean) {
                Intent intent = new Intent(HomeworkListActivity.this, CheckHomeworkActivity.class);
                intent.putExtra("work_task_id",bean.getWork_task_id());
                startActivity(intent);
            }
        });

        homeWorkListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeworkItemBean.DataItemBean bean = (HomeworkItemBean.DataItemBean)adapter.getItem(position);
                Intent intent = new Intent(HomeworkListActivity.this, CheckHomeworkActivity.class);
                intent.putExtra("work_task_id",bean.getWork_task_id());
                startActivity(intent);
            }
        });

        swipe_view.setEnabled(true);
        initSwipConflict();
    }
    /**
     * Refresh is allowed only while the first attached child's top is at or below the list's top
     * edge. Otherwise a downward pull in mid-list would trigger a refresh instead of scrolling.
     * Example: after scrolling, a top of -40 disables it. With no children, top counts as 0 and
     * refresh stays enabled.
     */
    private void initSwipConflict() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int top ;
                if (recyclerView == null || recyclerView.getChildCount() == 0)
                    top = 0;
                else
                    top = recyclerView.getChildAt(0).getTop();
                swipe_view.setEnabled(top >= 0);
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also makes the first load after onCreate, and reloads from page 1 whenever the
        // screen returns to the foreground, such as after CheckHomeworkActivity.
        start = 1;
        getHomeworkList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where the screen closes before any reply has stopped the animation.
        if (null != animatorSet){
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void getHomeworkList(){
        if (null == dataBean){
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Page size is fixed at 10. hasNext in the reply, not a row count, decides whether more
        // pages exist.
        map.put("start",""+start);
        map.put("limit","10");
        map.put("user_id",dataBean.getUser_id());
        //初次加载不显示加载框，加载更多显示
        boolean shouldDialog = include_page_loading.getVisibility()!=View.VISIBLE;
        // The replies go by the page asked for here, as a refresh may reset start meanwhile.
        final int page = start;
        // Runs on the io scheduler with callbacks on the main thread. shouldDialog is false only
        // while the full-page loading view is still visible, that is, until the first reply. Later
        // refreshes and load-mores pass true.
        ApiEngine.getInstance().getWorkPage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeworkItemBean>(this, shouldDialog) {
                    @Override
                    public void onSuccess(HomeworkItemBean bean) {
                        // Only the first reply has anything to hide. Later replies find the view
                        // gone and animatorSet already null.
                        include_page_loading.setVisibility(View.GONE);
                        if (null != animatorSet){
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        // Page 1 means a first load or a refresh, so old rows are dropped and the
                        // swipe spinner stops; otherwise the load-more footer is released.
                        if (page == 1){
                            dataList.clear();
                            swipe_view.setRefreshing(false);
                        }else{
                            homeWorkListAdapter.loadMoreComplete();
                        }
                        // Turning load-more off when hasNext is false stops the adapter from
                        // asking for pages past the last one.
                        if (bean.isHasNext()){
                            homeWorkListAdapter.setEnableLoadMore(true);
                        }else{
                            homeWorkListAdapter.setEnableLoadMore(false);
                        }
                        // Derived from the captured page rather than incremented. Example: a page
                        // 3 reply sets start to 4 even if start changed while the request was in
                        // flight.
                        start = page+1;
                        // Appending after the page-1 clear means a refresh replaces the list,
                        // while later pages extend it.
                        dataList.addAll(bean.getResult());
                        homeWorkListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String message, String code) {
                        // Stops whichever indicator the request used. start is left unchanged, so
                        // the next load-more asks for the same page again.
                        if (page == 1){
                            swipe_view.setRefreshing(false);
                        }else{
                            homeWorkListAdapter.loadMoreComplete();
                        }
                        include_page_loading.setVisibility(View.GONE);
                        if (null != animatorSet){
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        // Only this code gets the network error dialog, shown on the activity
                        // MyActivityManager reports as current. Other errors just end the loading
                        // state.
                        if (code.equals("-105")){
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
