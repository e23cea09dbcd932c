/*
 * Shows the exercises of one work task, whose id comes in the launching intent, as a vertical
 * list, and sends each tap to a record detail screen or to one of two training screens. A
 * full-page loading view with a looping bounce animation stays up until the first list request
 * answers, and both the success and the error callback hide it and cancel the animation. The list
 * is fetched again on every onResume, so coming back from training shows fresh completion states.
 * dataList is the same list the adapter holds, and each successful response replaces its contents
 * in place.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class SceneWorkListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RecyclerView recycler_view;
    private LogicalWorkListAdapter logicalWorkListAdapter;
    /**
     * The adapter keeps this exact instance, so new data must be cleared into and added to it;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<WorkLogicalBean> dataList = new ArrayList<>();
    private View include_page_loading;
    /**
     * Read from the intent in initView and sent unchanged in every request, so it is null in the
     * request if the extra is missing.
     */
    private String work_task_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logical_work_list);

        initView();
    }
    /**
     * Non-null only while the loading animation runs; each callback cancels it and sets it back to
     * null, so a later callback skips the cancel.
     */
    AnimatorSet animatorSet;
    /**
     * Plays three 1500 ms animators together, each repeating forever, so the set only stops when
     * cancelled: mIvPath moves up 100 px and back, while mIvSrc shrinks to 70% width and 85%
     * height and back in the same rhythm. As called from initView, mIvSrc is the bottom shadow and
     * mIvPath is the top logo.
     */
    private void startLoadingAnim(ImageView mIvSrc, View mIvPath) {
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mIvPath,"translationY",0f, -100f, 0f);
        animatorY.setDuration(1500);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(animatorY);

        animatorY = ObjectAnimator.ofFloat(mIvSrc,"scaleX",1, 0.7f, 1);
        animatorY.setDuration(1500);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(animatorY);

        animatorY = ObjectAnimator.ofFloat(mIvSrc,"scaleY",1, 0.85f, 1);
        animatorY.setDuration(1500);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(animatorY);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_scene_express_train);
        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        // The visibility set here is what getDataList later checks to decide whether it needs its
        // own progress indicator.
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow, im_top_logo);

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        logicalWorkListAdapter = new LogicalWorkListAdapter(dataList);
        recycler_view.setAdapter(logicalWorkListAdapter);

        // onResume runs after onCreate, so the first getDataList call already sees this id.
        work_task_id = getIntent().getStringExtra("work_task_id");

        logicalWorkListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkLogicalBean item = (WorkLogicalBean) adapter.getItem(position);
                // Only is_complete equal to "1" opens the recorded detail by report_train_id; null
                // or any other value opens training instead.
                if (null != item.getIs_complete() && item.getIs_complete().equals("1")){
                    Intent intent = new Intent(SceneWorkListActivity.this, SceneRecordDetailActivity.class);
                    intent.putExtra("report_train_id", item.getReport_train_id());
                    intent.putExtra("train_model", "3");
                    startActivity(intent);
                }else {
                    Intent intent;
                    // card_direction 1 opens SceneTrainActivity and any other value opens
                    // SceneTrainLanActivity; both get the same extras below.
                    if (item.getMapStoryDetails().getCard_direction() == 1) {
                        // 开始训练
                        intent = new Intent(SceneWorkListActivity.this, SceneTrainActivity.class);
                    } else {
                        // 开始训练
                        intent = new Intent(SceneWorkListActivity.this, SceneTrainLanActivity.class);
                    }
                    intent.putExtra("train_scene_id", item.getMapStoryDetails().getId());
                    intent.putExtra("train_name", item.getMapStoryDetails().getScene_name());
                    intent.putExtra("level", item.getLevelname());
                    intent.putExtra("levelId", "");
                    // Both routes in this listener pass train_model "3".
                    intent.putExtra("train_model", "3");
                    intent.putExtra("work_task_id", item.getWork_task_id());
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here, rather than only in onCreate, updates the list whenever the user comes
        // back from a detail or training screen.
        getDataList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.rl_back){
            finish();
        }
    }

    private void getDataList() {
        Map<String, String> map = new HashMap<>();
        map.put("work_task_id",work_task_id);
        map.put("type","5");
        // True only when the loading page is hidden. On the first call after onCreate the page is
        // visible, so the flag is false and no second indicator stacks on it. After the first
        // response the page is GONE, so each later resume gets true.
        boolean showIndicator = include_page_loading.getVisibility() != View.VISIBLE ? true:false;
        ApiEngine.getInstance().getWorkLogiCalList(map).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<List<WorkLogicalBean>>(this,showIndicator) {
                    @Override
                    public void onSuccess(List<WorkLogicalBean> beanList) {
                        include_page_loading.setVisibility(View.GONE);
                        if (null != animatorSet){
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        // An empty response leaves the list empty; the adapter is notified in both
                        // cases.
                        dataList.clear();
                        dataList.addAll(beanList);
                        logicalWorkListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only code "-105" triggers the network error dialog, which is shown on
                        // whichever activity is currently in front.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                        // The error path also hides the page so the screen does not stay on the
                        // loading view; the list keeps whatever it showed before.
                        include_page_loading.setVisibility(View.GONE);
                        if (null != animatorSet) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
