/*
 * Shows story levels in a left list and the scenes of the chosen level in a right list, and opens
 * training for an unlocked scene. On create, initView wires the views and adapters, reads the
 * cached user, starts the full-page loading animation and requests the level list. Success of that
 * request marks the first level selected and calls getStoryList, whose success hides the loading
 * page, stops the animation and fills the right list. Both adapters hold the same list objects the
 * activity fields own, so the lists are cleared and refilled in place and then notified, never
 * replaced.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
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
import com.example.eastsound.adapter.StoryContentAdapter;
import com.example.eastsound.adapter.StoryLevelAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LogicalLeveBean;
import com.example.eastsound.bean.LogicalStoryBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.util.DialogUtils;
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

public class SelectTrainStoryActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_right;
    private View include_page_loading;
    /**
     * Set by startLoadingAnim. Whichever request callback first hides the loading page cancels it
     * and sets it to null, so later callbacks skip the cancel.
     */
    AnimatorSet animatorSet;

    private RecyclerView recycler_view_left;
    private RecyclerView recycler_view_right;
    private StoryLevelAdapter storyLevelAdapter;
    private StoryContentAdapter storyContentAdapter;

    /**
     * Backing list of storyLevelAdapter. It must be changed in place with clear and addAll,
     * because the adapter was built on this same object.
     */
    private List<LogicalLeveBean.LevelBean> storyLevelList = new ArrayList<>();
    private List<LogicalStoryBean.SceneBean> storyContentList = new ArrayList<>();
    /**
     * Both level fields change only in getStoryList's success, together with storyContentList, so
     * the extras sent with a scene belong to the level whose scenes are shown.
     */
    private String currentLevelName = "";    //当前选中的level
    private String currentLevelId = "";
    private LoginUserBean dataBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_train_story);
        initView();
    }


    /**
     * Builds three 1500 ms animators that repeat forever and run together with a linear
     * interpolator. The logo moves up 100 px and back while its shadow shrinks to 70% width and
     * 85% height and grows back, so the shadow is smallest when the logo is highest. The set is
     * kept in animatorSet so the request callbacks can cancel it.
     */
    private void startLoadingAnim(ImageView im_bottom_shadow, ImageView im_top_log) {
        List<Animator> animatorList = new ArrayList<>();

        ObjectAnimator anTrow = ObjectAnimator.ofFloat(im_top_log, "translationY", 0, -100, 0);
        anTrow.setDuration(1500);
        //设置动画循环播放

        anTrow.setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(anTrow);

        ObjectAnimator anShadowScaleX = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleX", 1, 0.7f, 1);
        anShadowScaleX.setDuration(1500);
        //设置动画循环播放

        anShadowScaleX.setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(anShadowScaleX);


        ObjectAnimator anShadowScaleY = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleY", 1, 0.85f, 1);
        anShadowScaleY.setDuration(1500);

        //设置动画循环播放

        anShadowScaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(anShadowScaleY);


        animatorSet = new AnimatorSet();
        //设置插值器
        animatorSet.setInterpolator(new LinearInterpolator());
        //将动画添加进AnimationSet
        animatorSet.playTogether(animatorList);
        //执行动画
        animatorSet.start();


    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_select_train_story);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.txt_train_describe);
        tv_right.setOnClickListener(this);
        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        // The full-page loading view is shown before any request, and its visibility later decides
        // the showLoading flag handed to each BaseObserver.
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow, im_top_logo);

        recycler_view_left = findViewById(R.id.recycler_view_left);
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler_view_left.setLayoutManager(linearLayoutManager);

        storyLevelAdapter = new StoryLevelAdapter(storyLevelList);
        recycler_view_left.setAdapter(storyLevelAdapter);

        recycler_view_right = findViewById(R.id.recycler_view_right);
        //设置布局管理器
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler_view_right.setLayoutManager(linearLayoutManager2);

        storyContentAdapter = new StoryContentAdapter(storyContentList);
        recycler_view_right.setAdapter(storyContentAdapter);


        //读取缓存的用户数据
        String user = SharedPreferencesUtil.getInstance().getString("user");
        // With no cached user, dataBean stays unset. getStoryList then sends an empty user id.
        if (!TextUtils.isEmpty(user)) {
            Gson gson = new Gson();
            //使用Gson解析
            dataBean = gson.fromJson(user, LoginUserBean.class);
        }


        // Selecting a level sets the flag on the level whose id matches and clears it on every
        // other level, then loads that level's scenes. The right list keeps its old scenes until
        // that request succeeds.
        storyLevelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogicalLeveBean.LevelBean levelBean = (LogicalLeveBean.LevelBean) adapter.getItem(position);
                for (LogicalLeveBean.LevelBean item : storyLevelList){
                    if (item.getId() == levelBean.getId()){
                        item.setSelect(true);
                    }else {
                        item.setSelect(false);
                    }
                }
                storyLevelAdapter.notifyDataSetChanged();
                getStoryList(levelBean.getId() + "", levelBean.getLevel_name());
            }
        });

        storyContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogicalStoryBean.SceneBean sceneBean = (LogicalStoryBean.SceneBean) adapter.getItem(position);
                // Only "0" and "1" are handled: "0" opens the VIP dialog and "1" opens
                // LogicalTrainActivity. Any other value, including null, does nothing.
                if (sceneBean.getIsLock() != null && sceneBean.getIsLock().equals("0")) {//未解锁
                    showVip(SelectTrainStoryActivity.this);
                } else if ("1".equals(sceneBean.getIsLock())) {//已解锁
                    Intent intent = new Intent(SelectTrainStoryActivity.this, LogicalTrainActivity.class);
                    intent.putExtra("train_scene_id", sceneBean.getId());
                    intent.putExtra("train_name", sceneBean.getScene_name());
                    intent.putExtra("level", currentLevelName);
                    intent.putExtra("levelId", currentLevelId);
                    // train_model is sent as the fixed string "0" from this screen.
                    intent.putExtra("train_model", "0");
                    startActivity(intent);
                }
            }
        });

        // Starts the request chain, which runs once per creation of the activity.
        getTestContentTrainReport();
    }

    /**
     * Confirm opens VipInfoActivity and leaves this screen open. Cancel opens WebViewActivity with
     * a fixed link and also finishes this screen.
     */
    public void showVip(Context activity) {
        DialogUtils.showVipLimitDialog(activity, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(SelectTrainStoryActivity.this, VipInfoActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {
                Intent intent = new Intent(SelectTrainStoryActivity.this, WebViewActivity.class);
                intent.putExtra("linkurl", "https://m.screening.example/#/screening?utm_source=huiyuan&utm_medium=app&utm_campaign=promotion&utm_term=app&utm_content=app");
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_right:
                showTrainDescribeDialog();
                break;
        }
    }


    /**
     * Both callbacks are empty, so neither button triggers anything in this activity.
     */
    private void showTrainDescribeDialog() {
        DialogUtils.showTrainDescribeDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {

            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * 获取剧本等级列表
     */
    private void getTestContentTrainReport() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        // While the full-page loading view is still visible, BaseObserver receives false; once it
        // is hidden, later requests pass true. This method is only called from initView right
        // after the view is made visible, so here the flag ends up false.
        boolean showLoading = false; //是否显示loading
        if (include_page_loading.getVisibility() == View.VISIBLE) {
            //不显示loading
            showLoading = false;
        } else {
            //显示loading
            showLoading = true;
        }
        ApiEngine.getInstance().getLogicalLevelList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LogicalLeveBean>(this, showLoading) {
                    @Override
                    public void onSuccess(LogicalLeveBean logicalLeveBean) {
                        List<LogicalLeveBean.LevelBean> list = logicalLeveBean.getMapLevelList();
                        storyLevelList.clear();
                        storyLevelList.addAll(list);
                        // With no level there is nothing to load: the loading page goes as on an
                        // error ("1": nothing to show).
                        if (storyLevelList.isEmpty()) {
                            onError("", "1");
                            return;
                        }
                        // The first level is preselected and its scenes are loaded, the same as a
                        // click on row 0.
                        storyLevelList.get(0).setSelect(true);
                        storyLevelAdapter.notifyDataSetChanged();
                        getStoryList(storyLevelList.get(0).getId() + "", storyLevelList.get(0).getLevel_name());
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Hides the loading page and stops the animation for any error code. Only
                        // "-105" also shows the network error dialog, on whatever activity
                        // MyActivityManager reports as current.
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

    /**
     * 获取某一等级下的剧本
     */
    private void getStoryList(String levelId, String levelName) {
        Map<String, String> map = new HashMap<>();
        map.put("level_id", levelId);
        // userId comes from the cached login, and userType is always "1" here.
        map.put("userId", dataBean == null ? "" : dataBean.getUser_id());
        map.put("userType", "1");

        // The call from the level list's success still sees the loading page visible and passes
        // false. Level clicks are only possible after that page is hidden, so calls from them pass
        // true.
        boolean showLoading = false; //是否显示loading
        if (include_page_loading.getVisibility() == View.VISIBLE) {
            //不显示loading
            showLoading = false;
        } else {
            //显示loading
            showLoading = true;
        }
        ApiEngine.getInstance().getStoryList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LogicalStoryBean>(this, showLoading) {
                    @Override
                    public void onSuccess(LogicalStoryBean logicalStoryBean) {
                        // Hiding the page here ends the initial loading state.
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        // levelName and levelId are the parameters captured by this call, so a
                        // response records the level it was requested for.
                        currentLevelName = levelName;
                        currentLevelId = levelId;
                        List<LogicalStoryBean.SceneBean> mapList = logicalStoryBean.getMapList();
                        storyContentList.clear();
                        storyContentList.addAll(mapList);
                        storyContentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Same cleanup as the level list error. storyContentList and the current
                        // level fields keep their previous values.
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
}
