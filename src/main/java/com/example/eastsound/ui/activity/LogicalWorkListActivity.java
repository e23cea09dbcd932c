/*
 * Lists the items of one homework task and routes each tap either to the record screen or to the
 * training screen. initView shows a full-page loading view with a looping bounce animation, binds
 * the adapter to dataList and reads work_task_id. onResume then fetches the list, so it reloads
 * every time this screen returns, for example after a training session. The success and error
 * callbacks both hide the loading view and cancel the animation, and success replaces the contents
 * of dataList in place.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.LogicalWorkListAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.WorkLogicalBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LogicalWorkListActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RecyclerView recycler_view;
    private LogicalWorkListAdapter logicalWorkListAdapter;
    /**
     * Shared by reference with the adapter; getDataList clears and refills it rather than
     * replacing it.
     */
    private List<WorkLogicalBean> dataList=new ArrayList<>();
    private String work_task_id;
    /**
     * Full-page loading view. Its visibility also tells getDataList whether the first fetch is
     * still pending.
     */
    private View include_page_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logical_work_list);

        initView();
    }


    /**
     * Held so the request callbacks can stop the endlessly repeating animation. It is set to null
     * after cancel, so a later callback skips the cancel.
     */
    AnimatorSet animatorSet;
    /**
     * All three animators last 1500 ms, repeat forever and play together under one linear
     * interpolator set on the AnimatorSet. The logo rises 100 px and drops back while its shadow
     * shrinks to 70% width and 85% height and recovers, so at 750 ms the logo is highest and the
     * shadow smallest.
     */
    private void startLoadingAnim(ImageView im_bottom_shadow, ImageView im_logo){
        //准备数据源
        List<Animator> animatorList=new ArrayList<>();
        ObjectAnimator objectAnimator1=ObjectAnimator.ofFloat(im_logo,"translationY",0f, -100f,0f);
        objectAnimator1.setDuration(1500);
        objectAnimator1.setRepeatCount(Animation.INFINITE);

        animatorList.add(objectAnimator1);

        ObjectAnimator objectAnimator2=ObjectAnimator.ofFloat(im_bottom_shadow,"scaleX",1f, 0.7f,1f);
        objectAnimator2.setDuration(1500);
        objectAnimator2.setRepeatCount(Animation.INFINITE);

        animatorList.add(objectAnimator2);

        ObjectAnimator objectAnimator3=ObjectAnimator.ofFloat(im_bottom_shadow,"scaleY",1f, 0.85f,1f);
        objectAnimator3.setDuration(1500);
        objectAnimator3.setRepeatCount(Animation.INFINITE);
        animatorList.add(objectAnimator3);

        animatorSet=new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    private void initView(){
        rl_back=findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title=findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_logical_sequencing_train);

        include_page_loading=findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = (ImageView)findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = (ImageView)findViewById(R.id.im_top_logo);
        // Made visible before the first fetch, which is what later makes getDataList skip the
        // generic loading indicator on that first call.
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow,im_top_logo);

        recycler_view=findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        logicalWorkListAdapter=new LogicalWorkListAdapter(dataList);
        recycler_view.setAdapter(logicalWorkListAdapter);
        // Read here in initView, before onResume runs getDataList, which sends it as a request
        // parameter.
        work_task_id=getIntent().getStringExtra("work_task_id");

        logicalWorkListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkLogicalBean workLogicalBean =(WorkLogicalBean) adapter.getItem(position);

                //查看记录进入列表
                if(workLogicalBean.getIs_complete() != null && workLogicalBean.getIs_complete().equals("1")){
                    Intent intent=new Intent(LogicalWorkListActivity.this, LogicalTrainRecordActivity.class);
                    intent.putExtra("report_train_id",workLogicalBean.getReport_train_id());//查看记录
                    // Mode "3" makes LogicalTrainRecordActivity hide its share button.
                    intent.putExtra("train_model","3");
                    LogicalWorkListActivity.this.startActivity(intent);
                }else{
                    Intent intent=new Intent(LogicalWorkListActivity.this, LogicalTrainActivity.class);
                    intent.putExtra("train_scene_id",workLogicalBean.getMapStoryDetails().getId());
                    intent.putExtra("train_name",workLogicalBean.getMapStoryDetails().getScene_name());
                    intent.putExtra("level",workLogicalBean.getLevelname());
                    intent.putExtra("levelId","");
                    intent.putExtra("train_model","3");//是否作业进入 //3,作业
                    intent.putExtra("work_task_id",workLogicalBean.getWork_task_id());
                    LogicalWorkListActivity.this.startActivity(intent);
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so returning from a training session shows the updated
        // completion state.
        getDataList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }


    private void getDataList(){
        Map<String, String> param = new HashMap<>();
        param.put("work_task_id", work_task_id);
        param.put("type", "4");//4逻辑
        // The generic loading indicator is requested only when the full-page loading view is
        // already hidden, which means after the first fetch has succeeded or failed. This way the
        // two indicators never show together.
        boolean showLoading=include_page_loading.getVisibility() == View.VISIBLE ? false : true;
        ApiEngine.getInstance().getWorkLogiCalList(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<WorkLogicalBean>>(this,showLoading) {
                    @Override
                    public void onSuccess(List<WorkLogicalBean> workLogicalBeans) {
                        // Hiding the loading view here makes every later resume use the generic
                        // indicator instead.
                        include_page_loading.setVisibility(View.GONE);
                        if(animatorSet!=null){
                            animatorSet.cancel();
                            animatorSet=null;
                        }

                        // Clears before adding because this callback runs after every resume;
                        // appending alone would duplicate the items.
                        dataList.clear();
                        dataList.addAll(workLogicalBeans);
                        logicalWorkListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        if(code.equals("-105")){ //网络错误
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                        // The error path also dismisses the loading view and animation, so a
                        // failed first load does not leave the page spinning.
                        include_page_loading.setVisibility(View.GONE);
                        if(animatorSet!=null){
                            animatorSet.cancel();
                            animatorSet=null;
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


}
