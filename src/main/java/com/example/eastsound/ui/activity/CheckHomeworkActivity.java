/*
 * Shows the homework items of one task and opens the matching training or record screen when a row
 * is tapped. The task id comes from the launching Intent and is read at the end of initView, so it
 * is set before onResume, which sends it to getTaskList on every resume. While the first request
 * is pending, a full-page loading overlay with a looping logo animation covers the list. The first
 * reply, success or error, hides the overlay and cancels the animation. Later requests rely on the
 * observer's own dialog instead. Each success replaces the list contents in place and tells the
 * adapter to redraw.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.CheckWorkListAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.CheckHomeworkBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能描述:查看作业
 */
public class CheckHomeworkActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private View include_page_loading;
    private RecyclerView recycler_view;
    private CheckWorkListAdapter checkWorkListAdapter;
    /**
     * The adapter is built on this same list instance, so onSuccess must clear and refill it
     * rather than assign a new list, or the adapter would keep showing stale rows.
     */
    private List<CheckHomeworkBean> dataList = new ArrayList<>();
    private LoginUserBean dataBean;
    /**
     * Filled from the Intent extra in initView and read by onResume for every fetch. If the extra
     * is absent it stays null and is still put in the request map.
     */
    private String work_task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_homework);
        initView();
    }

    /**
     * Runs three 1500 ms animators together, each repeating forever. The logo rises 100 px and
     * falls back, while its shadow narrows to 70% width and 85% height at the top of the bounce.
     * Because the repeat is infinite, the set never ends by itself and must be cancelled through
     * animatorSet.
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

    /**
     * Held so the response callbacks can cancel the loop. It is set to null after cancelling, so
     * the null checks skip later responses, such as the ones from each resume.
     */
    AnimatorSet animatorSet;

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_check_homework);

        include_page_loading = findViewById(R.id.include_page_loading);

        ImageView bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView top_logo = findViewById(R.id.im_top_logo);
        // Making the overlay visible here also decides the dialog mode of the first request,
        // because getHomeworkList reads this visibility.
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(bottom_shadow, top_logo);

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        checkWorkListAdapter = new CheckWorkListAdapter(dataList);
        recycler_view.setAdapter(checkWorkListAdapter);

        // The stored user JSON is parsed only when it is non-empty; otherwise dataBean stays null.
        String userString = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(userString)) {
            dataBean = new Gson().fromJson(userString, LoginUserBean.class);
        }

        checkWorkListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing depends on two string codes. If is_complete is "0", the row opens the
                // screen where the work is done. Any other value opens a screen that shows the
                // result. A work_type outside "0" to "6" matches no branch, so the tap does
                // nothing.
                CheckHomeworkBean itemBean = (CheckHomeworkBean) adapter.getItem(position);
                if (itemBean.getIs_complete().equals("0")) {//未完成
                    // Types "0" and "1" open the same screen. Only the "type" extra tells it which
                    // exercise to run.
                    if (itemBean.getWork_type().equals("0")) {//音节
                        Intent intent = new Intent(CheckHomeworkActivity.this, WorkVocabularyTrainActivity.class);
                        intent.putExtra("work_task_id", itemBean.getWork_task_id());
                        intent.putExtra("type", "音节");
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("1")) {//词类
                        Intent intent = new Intent(CheckHomeworkActivity.this, WorkVocabularyTrainActivity.class);
                        intent.putExtra("work_task_id", itemBean.getWork_task_id());
                        intent.putExtra("type", "词类");
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("2")) {//气息训练
                        Intent intent = new Intent(CheckHomeworkActivity.this, BalloonNewActivity.class);
                        intent.putExtra("work_task_id", itemBean.getWork_task_id());
                        intent.putExtra("type", "气息训练");
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("3")) {//音量训练（航空模型）
                        Intent intent = new Intent(CheckHomeworkActivity.this, AircraftNewActivity.class);
                        intent.putExtra("work_task_id", itemBean.getWork_task_id());
                        intent.putExtra("type", "音量训练");
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("4")) {//逻辑分析
                        // Types "4", "5" and "6" open the same list screen whether or not the work
                        // is complete, and they pass only the task id.
                        Intent intent = new Intent(CheckHomeworkActivity.this, LogicalWorkListActivity.class);
                        intent.putExtra("work_task_id", itemBean.getWork_task_id());
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("5")) {//情景对话
                        Intent intent = new Intent(CheckHomeworkActivity.this, SceneWorkListActivity.class);
                        intent.putExtra("work_task_id", itemBean.getWork_task_id());
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("6")) {//侦探游戏
                        Intent intent = new Intent(CheckHomeworkActivity.this, DetectiveWorkListActivity.class);
                        intent.putExtra("work_task_id", itemBean.getWork_task_id());
                        startActivity(intent);
                    }
                } else {
                    // For completed work the task id travels under the key "reportId" together
                    // with work_type. For example, a completed type "3" item opens
                    // WorkAircraftRecordDetailActivity with reportId set to its work_task_id.
                    if (itemBean.getWork_type().equals("0")) {//音节
                        Intent intent = new Intent(CheckHomeworkActivity.this, WorkTrainRecordDetailActivity.class);
                        intent.putExtra("reportId", itemBean.getWork_task_id());
                        intent.putExtra("work_type", itemBean.getWork_type());
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("1")) {//词类
                        Intent intent = new Intent(CheckHomeworkActivity.this, WorkTrainRecordDetailActivity.class);
                        intent.putExtra("reportId", itemBean.getWork_task_id());
                        intent.putExtra("work_type", itemBean.getWork_type());
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("2")) {//气息训练
                        Intent intent = new Intent(CheckHomeworkActivity.this, WorkBreathRecordDetailActivity.class);
                        intent.putExtra("reportId", itemBean.getWork_task_id());
                        intent.putExtra("work_type", itemBean.getWork_type());
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("3")) {//音量训练（航空模型）
                        Intent intent = new Intent(CheckHomeworkActivity.this, WorkAircraftRecordDetailActivity.class);
                        intent.putExtra("reportId", itemBean.getWork_task_id());
                        intent.putExtra("work_type", itemBean.getWork_type());
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("4")) {//逻辑分析
                        Intent intent = new Intent(CheckHomeworkActivity.this, LogicalWorkListActivity.class);
                        intent.putExtra("work_task_id", itemBean.getWork_task_id());
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("5")) {//情景对话
                        Intent intent = new Intent(CheckHomeworkActivity.this, SceneWorkListActivity.class);
                        intent.putExtra("work_task_id", itemBean.getWork_task_id());
                        startActivity(intent);
                    } else if (itemBean.getWork_type().equals("6")) {//侦探游戏
                        Intent intent = new Intent(CheckHomeworkActivity.this, DetectiveWorkListActivity.class);
                        intent.putExtra("work_task_id", itemBean.getWork_task_id());
                        startActivity(intent);
                    }
                }
            }
        });

        work_task_id = getIntent().getStringExtra("work_task_id");
    }

    @Override
    public void onClick(View view) {
        // Only the back row is registered with this listener, so the single case finishes the
        // screen.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * The list is fetched on every resume, not in onCreate. A return from a training screen opened
     * from the list therefore reloads it, and the completion state of each item is up to date.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getHomeworkList(work_task_id);
    }

    /**
     * Builds a one-entry parameter map and subscribes on the io scheduler. Results are observed on
     * the main thread, because both callbacks touch views and the adapter.
     */
    private void getHomeworkList(String work_task_id) {
        Map<String, String> map = new HashMap<>();
        map.put("work_task_id", work_task_id);
        // On the first load the overlay is visible, so this is false and the observer shows no
        // second indicator. After any reply the overlay is GONE, so later resumes pass true.
        boolean isShowDialog = include_page_loading.getVisibility() != View.VISIBLE;
        ApiEngine.getInstance().getTaskList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CheckHomeworkBean>>(CheckHomeworkActivity.this, isShowDialog) {
                    @Override
                    public void onSuccess(List<CheckHomeworkBean> respon) {
                        // Both outcomes hide the overlay and stop the loop, so the loading screen
                        // cannot outlive a failed first request.
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        dataList.clear();
                        dataList.addAll(respon);
                        checkWorkListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        // Only code "-105" raises the network error dialog. It is shown on
                        // whatever activity MyActivityManager reports as current. Other error
                        // codes leave the existing list untouched.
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
