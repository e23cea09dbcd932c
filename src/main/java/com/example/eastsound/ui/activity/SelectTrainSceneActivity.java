/*
 * Lists scene-training levels on the left and the scenes of the selected level on the right, then
 * opens a scene's training screen or a membership dialog according to the scene's lock flag.
 * initView shows a full loading page with a looping animation and reads the saved user. Then
 * getLogicalLevelList fetches the levels, selects the first and chains into getStoryList, which
 * hides the loading page and fills the right list. Tapping a level marks it selected and calls
 * getStoryList again. Each request turns its loading dialog off while the loading page is still
 * visible, and every error path, as well as a story success, removes that page and stops the
 * animation.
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
import com.example.eastsound.adapter.SceneStoryContentAdapter;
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

//选择情景 训练 关卡
public class SelectTrainSceneActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    /**
     * The full loading page, shown from initView until the first story result or any error; its
     * visibility also decides whether each request shows its own loading dialog.
     */
    private View include_page_loading;
    private TextView tv_title, tv_right;

    private RecyclerView recycler_view_left, recycler_view_right;
    private StoryLevelAdapter storyLevelAdapter;
    private SceneStoryContentAdapter storyContentAdapter;

    /**
     * Both lists were handed to their adapters in initView and are only cleared and refilled,
     * never replaced.
     */
    private List<LogicalLeveBean.LevelBean> storyLevelList = new ArrayList<>();
    private List<LogicalStoryBean.SceneBean> storyContentList = new ArrayList<>();


    /**
     * Both are updated only when a story request succeeds, so the extras of a scene tap name the
     * level whose scenes are shown; both are "" before the first success.
     */
    private String currentLevelName = "";//当前关卡名字
    private String currentLevelId = "";//当前关卡

    /**
     * Null when no user is saved; getStoryList then sends an empty userId.
     */
    private LoginUserBean dataBean;
    /**
     * Set by startLoadingAnim; each path that ends the loading page cancels it and sets it to
     * null, so a later path skips the cancel.
     */
    AnimatorSet animatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_train_scene);
        initView();
    }


    /**
     * The logo rises 100 px and comes back while the shadow shrinks to 0.7 of its width and 0.85
     * of its height and comes back. Each animator lasts 1500 ms and repeats forever, so the loop
     * runs until animatorSet.cancel() is called.
     */
    private void startLoadingAnim(ImageView im_bottom_shadow, ImageView im_top_logo) {
        List<Animator> animatorList = new ArrayList<>();
        // 一上一下
        ObjectAnimator top = ObjectAnimator.ofFloat(im_top_logo, "translationY", 0f, -100f, 0f);
        top.setDuration(1500);
        top.setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(top);

        // 一小一大
        // X轴缩放，1->0.7->1
        ObjectAnimator bottom_X = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleX", 1f, 0.7f, 1f);
        bottom_X.setDuration(1500);
        bottom_X.setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(bottom_X);

        // Y轴缩放，1->0.85->1
        ObjectAnimator bottom_Y = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleY", 1f, 0.85f, 1f);
        bottom_Y.setDuration(1500);
        bottom_Y.setRepeatCount(ValueAnimator.INFINITE);
        animatorList.add(bottom_Y);

        //同时执行
        animatorSet = new AnimatorSet();
        // An interpolator set on the AnimatorSet is applied to every child, so all three move at
        // an even pace and stay in step.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorList);
        animatorSet.start();

    }

    private void initView() {
        //初始化组件
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_select_train_scene);

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(R.string.txt_train_describe);
        tv_right.setOnClickListener(this);

        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        // Made visible before any request, so the first level and story requests compute
        // showLoading as false and show only this page.
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow, im_top_logo);

        recycler_view_left = (RecyclerView) findViewById(R.id.recycler_view_left);
        recycler_view_left.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        storyLevelAdapter = new StoryLevelAdapter(storyLevelList);
        recycler_view_left.setAdapter(storyLevelAdapter);


        recycler_view_right = (RecyclerView) findViewById(R.id.recycler_view_right);
        recycler_view_right.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        storyContentAdapter = new SceneStoryContentAdapter(storyContentList);
        recycler_view_right.setAdapter(storyContentAdapter);

        String userData = SharedPreferencesUtil.getInstance().getString("user");

        if (!TextUtils.isEmpty(userData)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(userData, LoginUserBean.class);
        }


        storyLevelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogicalLeveBean.LevelBean levelBean = (LogicalLeveBean.LevelBean) adapter.getItem(position);

                // Exactly one level is left selected: the one whose id equals the tapped level's
                // id.
                for (LogicalLeveBean.LevelBean storyLeveBean : storyLevelList) {
                    if (storyLeveBean.getId() == levelBean.getId()) {
                        storyLeveBean.setSelect(true);
                    } else {
                        storyLeveBean.setSelect(false);
                    }
                }

                storyLevelAdapter.notifyDataSetChanged();

                //设置关卡 并更新列表
                getStoryList(levelBean.getId() + "", levelBean.getLevel_name());

            }
        });

        storyContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogicalStoryBean.SceneBean sceneBean = (LogicalStoryBean.SceneBean) adapter.getItem(position);

                // A lock of "0" offers membership and a lock of "1" opens the scene; null or any
                // other value does nothing.
                if (sceneBean.getIsLock() != null && sceneBean.getIsLock().equals("0")) {
                    showVip(SelectTrainSceneActivity.this);
                } else if ("1".equals(sceneBean.getIsLock())) {
                    Intent intent;
                    // card_direction 1 opens SceneTrainActivity; any other value opens the
                    // landscape variant.
                    if (sceneBean.getCard_direction() == 1) {
                        intent = new Intent(SelectTrainSceneActivity.this, SceneTrainActivity.class);
                    } else {
                        intent = new Intent(SelectTrainSceneActivity.this, SceneTrainLanActivity.class);
                    }
                    intent.putExtra("train_scene_id", sceneBean.getId());//场景id
                    intent.putExtra("train_name", sceneBean.getScene_name());//场景名字
                    intent.putExtra("level", currentLevelName);
                    intent.putExtra("levelId", currentLevelId);
                    // Scene training from this list always sends train_model "0" and an empty
                    // work_task_id.
                    intent.putExtra("train_model", "0");
                    intent.putExtra("work_task_id", "");
                    startActivity(intent);
                }

            }
        });


        // Called last, after both adapters and click listeners are set up, so any result finds
        // them ready.
        getLogicalLevelList();//获取场景关卡
    }

    /**
     * Confirm opens the membership screen. Cancel opens a web page in WebViewActivity and finishes
     * this screen, so going back from the page does not return here.
     */
    public void showVip(Context context
    ) {
        DialogUtils.showVipLimitDialog(context, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(SelectTrainSceneActivity.this, VipInfoActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {
                Intent intent = new Intent(SelectTrainSceneActivity.this, WebViewActivity.class);
                intent.putExtra("linkurl", "https://m.speech-screening.example/#/screening?utm_source=huiyuan&utm_medium=app&utm_campaign=promotion&utm_term=app&utm_content=app");
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_right:
                showTrainDescribeDialog();
                break;
        }
    }

    private void showTrainDescribeDialog() {
        // Both callbacks are empty, so either button only closes the description dialog.
        DialogUtils.showSceneTrainDescribeDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {

            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    private void getLogicalLevelList() {
        Map<String, String> params = new HashMap<>();
        // The level list is always requested with type "3".
        params.put("type", "3");
        //加载页显示时不再弹出加载框
        boolean showLoading = include_page_loading.getVisibility() != View.VISIBLE;
        ApiEngine.getInstance().getLogicalLevelList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LogicalLeveBean>(this, showLoading) {
                    @Override
                    public void onSuccess(LogicalLeveBean bean) {


                        // Copied into the adapter's list rather than replacing it.
                        List<LogicalLeveBean.LevelBean> levelBeanList = bean.getMapLevelList();

                        storyLevelList.clear();
                        storyLevelList.addAll(levelBeanList);
                        // With no level there is nothing to load: the loading page goes as on an
                        // error ("1": nothing to show).
                        if (storyLevelList.isEmpty()) {
                            onError("", "1");
                            return;
                        }

                        // The first level is marked selected and its scenes are requested straight
                        // away; the loading page stays up until that story request returns.
                        storyLevelList.get(0).setSelect(true);
                        storyLevelAdapter.notifyDataSetChanged();

                        getStoryList(storyLevelList.get(0).getId() + "", storyLevelList.get(0).getLevel_name());
                    }

                    @Override
                    public void onError(String msg, String errorCode) {
                        // Any level-list failure removes the loading page and stops the animation;
                        // only "-105" also shows the network dialog, so the "1" passed for an
                        // empty list shows none.
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        if (errorCode.equals("-105")) {
                            //未连接网络或未得到响应数据
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                });

    }

    //获取故事内容（关卡every data）
    private void getStoryList(String levelId, String levelName) {
        // level_id is the tapped or first level's id as a string, for example "12"; userType is
        // always "1".
        Map<String, String> params = new HashMap<>();
        params.put("level_id", levelId);
        params.put("userId", dataBean == null ? "" : dataBean.getUser_id());
        params.put("userType", "1");

        // Checked again at call time, so the first call, made while the loading page is up, shows
        // no dialog, and later taps do.
        boolean showLoading = include_page_loading.getVisibility() != View.VISIBLE;
        ApiEngine.getInstance().getStoryList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LogicalStoryBean>(this, showLoading) {
                    @Override
                    public void onSuccess(LogicalStoryBean bean) {
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        // levelName and levelId are captured from this call; for example, a
                        // successful request for level id "12" makes currentLevelId "12".
                        currentLevelName = levelName;
                        currentLevelId = levelId;

                        List<LogicalStoryBean.SceneBean> storyContentBeanList = bean.getMapList();

                        storyContentList.clear();
                        // The right list is replaced by the chosen level's scenes.
                        storyContentList.addAll(storyContentBeanList);
                        storyContentAdapter.notifyDataSetChanged();

                    }


                    @Override
                    public void onError(String msg, String errorCode) {
                        // The same cleanup as on success, so a failed first load does not leave
                        // the loading page and the animation running.
                        include_page_loading.setVisibility(View.GONE);
                        if (animatorSet != null) {
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        if (errorCode.equals("-105")) {
                            //未连接网络或未得到响应数据
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                });

    }
}
