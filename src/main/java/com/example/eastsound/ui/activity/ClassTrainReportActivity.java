/*
 * Lists the daily training reports of the stored student in pages of ten. It can be narrowed by a
 * teacherId passed in the Intent. initView sets up pull-to-refresh and the adapter's load-more
 * footer, then makes the first request. Both refresh and load-more call getDateTrainReport, which
 * sends the page held in start. Each success sets start to the following page. A refresh first
 * resets start to 1 so the reply replaces the list. Requests need a stored user; without one
 * nothing is fetched. A tapped row opens ReportDetailActivity with the report id.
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
 * 功能描述:我的日训练报告
 */
public class ClassTrainReportActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private View include_page_loading;
    private RecyclerView recycler_view;
    /**
     * Shared with the adapter by reference. Page 1 replaces its contents and later pages append to
     * it.
     */
    private List<TrainReportBean.TrainReportItemBean> dataList = new ArrayList<>();
    private TrainReportAdapter trainReportAdapter;
    private CustomSwipeRefreshLayout swipe_view;
    /**
     * The next page to request, counted from 1. It only advances after a successful reply, so a
     * failed load-more asks for the same page again.
     */
    private int start = 1;
    private LoginUserBean dataBean;
    private String teacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_train_report);
        initView();
    }

    /**
     * The same looping 1500 ms bounce as the first load screen. It repeats forever until
     * onSuccess, onError or onDestroy cancels it.
     */
    private void startLoadingAnim(ImageView bottom_shadow, ImageView top_logo) {
        final List<Animator> animatorList = new ArrayList<>();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(top_logo, "translationY", 0f, -100f, 0f);
        objectAnimator.setDuration(1500);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(objectAnimator);

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(bottom_shadow, "scaleX", 1.0f, 0.7f, 1.0f);
        objectAnimator1.setDuration(1500);
        objectAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(objectAnimator1);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(bottom_shadow, "scaleY", 1.0f, 0.85f, 1.0f);
        objectAnimator2.setDuration(1500);
        objectAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(objectAnimator2);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorList);
        animatorSet.start();

    }

    AnimatorSet animatorSet;

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_my_training_report);
        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView top_logo = findViewById(R.id.im_top_logo);
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(bottom_shadow, top_logo);
        swipe_view = findViewById(R.id.swipe_view);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        trainReportAdapter = new TrainReportAdapter(dataList);
        // Inflated without a parent. The adapter shows this view in place of rows while dataList
        // is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_report, null);
        trainReportAdapter.setEmptyView(emptyView);
        recycler_view.setAdapter(trainReportAdapter);

        // If no user is stored, dataBean stays null and every call to getDateTrainReport returns
        // without sending a request.
        String userString = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(userString)) {
            dataBean = new Gson().fromJson(userString, LoginUserBean.class);
        }
        swipe_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 before requesting makes the reply take the clearing branch
                // and stop the spinner.
                start = 1;
                getDateTrainReport();
            }
        });
        // The footer asks for the page in start whenever the list nears its end while load-more is
        // enabled. onSuccess turns that on or off from hasNext.
        trainReportAdapter.setLoadMoreView(new CustomLoadMoreView());
        trainReportAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getDateTrainReport();
            }
        }, recycler_view);

        trainReportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrainReportBean.TrainReportItemBean itemBean = (TrainReportBean.TrainReportItemBean) adapter.getItem(position);
                Intent intent = new Intent(ClassTrainReportActivity.this, ReportDetailActivity.class);
                intent.putExtra("id", itemBean.getId());
                startActivity(intent);
            }
        });

        swipe_view.setEnabled(true);
        // From here on, the scroll listener decides whether a pull can start a refresh.
        initSwipConflict();
        start = 1;
        teacherId = getIntent().getStringExtra("teacherId");
        getDateTrainReport();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancels the loop if no reply ever arrived, since an infinite animator would otherwise keep
     * running after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Allows pull-to-refresh only while the first laid-out row's top edge is at or below the list
     * top. For example, a top of -40 px after scrolling disables it, while 0 enables it, so a
     * downward drag mid-list scrolls instead of refreshing. With no children the value is 0 and
     * refresh stays enabled.
     */
    private void initSwipConflict() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int topRowVerticalPosition = (rv == null || rv.getChildCount() == 0) ? 0 : rv.getChildAt(0).getTop();
                swipe_view.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Requests one page of at most ten reports for the stored student. The fixed user_type is "0"
     * and teacherId comes from the Intent, possibly null.
     */
    private void getDateTrainReport() {
        if (dataBean == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("start", start + "");
        map.put("limit", "10");
        map.put("studentId", dataBean.getUser_id());
        map.put("user_type", "0");
        map.put("teacherId", teacherId);
        // False on the first load while the overlay is visible, so only one loading indicator
        // shows. It is true afterwards.
        boolean isShowDialog = include_page_loading.getVisibility() != View.VISIBLE;
        // The replies go by the page asked for here, as a refresh may reset start meanwhile.
        final int page = start;
        ApiEngine.getInstance().getStudentDateTrainReportPage(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TrainReportBean>(ClassTrainReportActivity.this, isShowDialog) {
                    @Override
                    public void onSuccess(TrainReportBean respon) {
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        // Page 1 means a first load or a refresh. In that case old rows are
                        // dropped and the refresh spinner stops. Otherwise only the load-more
                        // footer is released.
                        if (page == 1) {
                            dataList.clear();
                            swipe_view.setRefreshing(false);
                        } else {
                            trainReportAdapter.loadMoreComplete();
                        }
                        // When the server reports no next page, load-more is turned off so the
                        // footer stops asking.
                        if (respon.isHasNext()) {
                            trainReportAdapter.setEnableLoadMore(true);
                        } else {
                            trainReportAdapter.setEnableLoadMore(false);
                        }
                        // Traced: the first load sends page 1, and success sets start to 2. A
                        // load-more then sends 2, and success sets start to 3. A refresh resets it
                        // to 1 again.
                        start = page + 1;
                        // Appended after the optional clear, so a page 1 reply leaves exactly the
                        // new rows.
                        dataList.addAll(respon.getResult());
                        trainReportAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Releases whichever indicator this request started. The list and start
                        // are left unchanged, so the user can retry the same page.
                        if (page == 1) {
                            swipe_view.setRefreshing(false);
                        } else {
                            trainReportAdapter.loadMoreComplete();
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

    @Override
    public void onClick(View view) {
        // Only the back row uses this listener, so its case closes the screen.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
