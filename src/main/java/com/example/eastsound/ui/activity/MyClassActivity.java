/*
 * Shows the logged-in user's classes as a paged list with pull-to-refresh, load-more and a
 * tap-through to a detail screen. Every load goes through getClassList, which asks for ten items
 * at page start; onResume, a pull-down and a load-more request all call it, and each successful
 * reply sets start to the next page. A full-page animated placeholder covers the list until the
 * first reply of either kind arrives, after which it is hidden and its animation cancelled for
 * good. Pull-to-refresh is enabled only while the list is scrolled to its top, so the two gestures
 * do not both react.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import com.example.eastsound.adapter.MyClassAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.MyClassBean;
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

public class MyClassActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView tv_title;

    private CustomSwipeRefreshLayout swipe_view;
    private RecyclerView recycler_view;

    /**
     * Backing list shared with the adapter: it is changed in place and then notifyDataSetChanged
     * is called, so the adapter keeps the same reference.
     */
    private List<MyClassBean.ClassResult> dataList=new ArrayList<>();
    private MyClassAdapter myClassAdapter;

    /**
     * Page number for the next request, counted from 1: page 1 reloads from the top, and after a
     * successful page n it becomes n+1.
     */
    private int start=1;
    private LoginUserBean dataBean;

    private View include_page_loading;


    /**
     * Held so that the first reply or onDestroy can cancel the placeholder animation; it is null
     * once cancelled.
     */
    AnimatorSet animatorSet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        initView();
    }

    /**
     * Loops forever in sync at 1.5 s per cycle. The logo rises 100 px and returns while the shadow
     * shrinks to 70% width and 85% height. It runs until the first response or onDestroy cancels
     * it.
     */
    private void startLoadingAnim(ImageView im_bottom_shadow,ImageView im_top_logo){
        List<Animator>animatorArrayList=new ArrayList<>();
        ObjectAnimator translationYAnim=new ObjectAnimator();
        translationYAnim=ObjectAnimator.ofFloat(im_top_logo,"translationY",0f,-100f,0f);
        translationYAnim.setDuration(1500);
        translationYAnim.setRepeatCount(ValueAnimator.INFINITE);
        animatorArrayList.add(translationYAnim);

        ObjectAnimator scaleXAnim=ObjectAnimator.ofFloat(im_bottom_shadow,"scaleX",1f,0.7f,1f);
        scaleXAnim.setDuration(1500);
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        animatorArrayList.add(scaleXAnim);

        ObjectAnimator scaleYAnim=ObjectAnimator.ofFloat(im_bottom_shadow,"scaleY",1f,0.85f,1f);
        scaleYAnim.setDuration(1500);
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
        animatorArrayList.add(scaleYAnim);

        animatorSet=new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorArrayList);
        animatorSet.start();

    }
    private void initView(){
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_cause_took);

        include_page_loading=findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow=(ImageView)findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo=(ImageView)findViewById(R.id.im_top_logo);

        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow,im_top_logo);

        swipe_view=(CustomSwipeRefreshLayout)findViewById(R.id.swipe_view);
        recycler_view=(RecyclerView)findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));

        myClassAdapter=new MyClassAdapter(dataList);
        // Shown by the adapter while dataList is empty, e.g. after a first page with no results.
        View empyView= LayoutInflater.from(this).inflate(R.layout.include_empty_class, null);
        myClassAdapter.setEmptyView(empyView);
        recycler_view.setAdapter(myClassAdapter);

        String loginUserInfo= SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(loginUserInfo)){
            Gson gson=new Gson();
            dataBean=gson.fromJson(loginUserInfo,LoginUserBean.class);
        }

        /**下拉刷新列表数据*/
        swipe_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 so that the reply clears the list before adding the fresh
                // items.
                start=1;
                getClassList();
            }
        });

        /**上拉加载更多*/

        myClassAdapter.setLoadMoreView(new CustomLoadMoreView());

        myClassAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the current start, which the last successful reply advanced; e.g. after
                // page 1 this asks for page 2.
                getClassList();
            }
        },recycler_view);

        myClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyClassBean.ClassResult data=(MyClassBean.ClassResult) adapter.getItem(position);
                Intent intent=new Intent(MyClassActivity.this,MyClassDetailActivity.class);
                // The teacher id is passed as a string extra, and the detail screen reads it on
                // every onResume.
                intent.putExtra("teacherId",""+data.getTeacher_id());
                startActivity(intent);
            }
        });

        swipe_view.setEnabled(true);
        initSwipConflict();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes to the foreground, including the first show
        // after onCreate and the return from the detail screen; this replaces any pages loaded
        // further down.
        start=1;
        getClassList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animatorSet!=null){
            animatorSet.cancel();
            animatorSet=null;
        }
    }

    private void initSwipConflict(){
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int topPosition=0;
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    topPosition= 0;
                }else{
                    // Top edge of the first laid-out child: a value of 0 or more means the list is
                    // at its start edge, while e.g. -30 after a small scroll down disables refresh
                    // until the list is back at the top.
                    topPosition= recyclerView.getChildAt(0).getTop();
                }
                swipe_view.setEnabled(topPosition >= 0);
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

    private void getClassList(){
        // Without a stored user there is no user_id, so nothing loads and the full-page
        // placeholder stays up.
        if (dataBean==null){
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("start",""+start);
        map.put("limit","10");
        map.put("user_id",dataBean.getUser_id());

        // show the request dialog only when the full-page loading view is hidden
        boolean isLoading=false;
        if (include_page_loading.getVisibility()!=View.VISIBLE){
            isLoading=true;
        }

        // The replies go by the page asked for here, as a refresh may reset start meanwhile.
        final int page=start;
        ApiEngine.getInstance().getMyClassPage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyClassBean>(this,isLoading) {
                    @Override
                    public void onSuccess(MyClassBean myClassBean) {
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet!=null){
                            animatorSet.cancel();
                            animatorSet=null;
                        }
                        // Page 1 replaces the list and stops the refresh spinner; later pages are
                        // appended and end the load-more footer.
                        if (page==1){
                            dataList.clear();
                            swipe_view.setRefreshing(false);
                        }else{
                            myClassAdapter.loadMoreComplete();
                        }

                        // hasNext decides whether reaching the end of the list may request another
                        // page.
                        if (myClassBean.isHasNext()){
                            myClassAdapter.setEnableLoadMore(true);
                        }else{
                            myClassAdapter.setEnableLoadMore(false);
                        }

                        // Advances from the requested page rather than from the current start,
                        // e.g. a reply for page 2 sets start to 3.
                        start=page+1;

                        dataList.addAll(myClassBean.getResult());
                        myClassAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Uses the same page split as onSuccess, so a failed refresh or load-more
                        // still stops its spinner; start is left unchanged, so the next load-more
                        // asks for the same page again.
                        if (page==1){
                            swipe_view.setRefreshing(false);
                        }else{
                            myClassAdapter.loadMoreComplete();
                        }
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet!=null){
                            animatorSet.cancel();
                            animatorSet=null;
                        }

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
