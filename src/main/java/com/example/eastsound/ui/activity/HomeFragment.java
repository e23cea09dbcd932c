/*
 * Drives the home tab. On each resume it loads the logged-in user's home summary and fills in the
 * banner, training counters, homework, recent score, bound-teacher card and unread-notice dot.
 * Each load then runs a dialog chain that shows at most one of three dialogs: the server's update
 * config may offer an upgrade; failing that, a one-time pronunciation-test prompt; failing that,
 * an activity dialog fetched once per fragment instance. Preference keys built from the user id,
 * version name and activity id stop each dialog from repeating across launches, while
 * isShowedUpdate and isCreateOn stop repeats within one instance. Clicks open other screens, and
 * teacherId and teacherFlag from the last summary decide the teacher and homework paths.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.bean.ActivityDialogBean;
import com.example.eastsound.bean.AndroidUpdateBean;
import com.example.eastsound.bean.BindTeacherInfoBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.UserHomeBean;
import com.example.eastsound.util.AppUtils;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.DimendUtil;
import com.example.eastsound.util.GlideImageLoader;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.PronunciationDialogUtils;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.UpdateAppDialog;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zrkj.health.view.ShadowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /************ 控件 ***************/
    private View mBaseView;                                 // 基础视图
    private Banner banner;                                  // 广告banner
    private LinearLayout ll_banner_indicator;               // 广告指示器
    private RelativeLayout rl_bind_teacher;                 // 绑定老师
    private TextView tv_teacher_name;                       // 老师名字
    private ImageView im_teacher_header;                    // 老师头像
    private RelativeLayout rl_notice;                       // 通知
    private View view_notice;                               // 通知
    private TextView tv_enter_the_test;                     // 进入发音测试
    /************ 我的训练 ***************/
    private TextView tv_train_days;                         // 训练天数
    private TextView tv_train_min;                          // 训练分钟
    private TextView tv_train_words;                        // 训练词汇
    private TextView tv_start_training;                     // 开始训练
    /************ 作业 ***************/
    private TextView tv_finish_work;                        // 完成作业
    private TextView tv_last_train;                         // 上次训练
    private TextView tv_uncomplete_work;                    // 未完成作业
    /************ 训练报告 ***************/
    private TextView tv_recent_test_score;                  // 最近测试分
    private ShadowLayout sl_report;                         // 查看训练报告
    /************ 工具实体化 ***************/
    private LoginUserBean userDataBean;                     // 用户实体

    /**
     * One dot view per banner item, rebuilt by initBanner; banner page indices are mapped onto
     * this list by modulo.
     */
    private List<ImageView> indicatorImages = new ArrayList<>();
    /**
     * Page index whose dot was last marked selected, so onPageSelected can clear that dot;
     * initBanner resets it to 0.
     */
    private int lastPosition = 0;

    private boolean isShouldTested = false;         // 是否需要显示发音弹窗(默认不显示)
    /**
     * Set after the first update-check response; every getBulletList call is guarded by it, so the
     * activity dialog is requested at most once per fragment instance.
     */
    private boolean isCreateOn = false;             // 是否已加载过
    /**
     * Set on the first non-null update config, so later resumes that get a config again skip
     * showUpdateDialog and show no startup dialog.
     */
    private boolean isShowedUpdate = false;         // 是否已显示升级弹窗

    /**
     * Inflates the layout and binds the views, then registers with EventBus so loadEventBus can
     * trigger reloads. The matching unregister is in onDestroy, so the registration spans the
     * fragment's whole life rather than just the view's.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        EventBus.getDefault().register(this);
        return mBaseView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // 广告banner
        banner = mBaseView.findViewById(R.id.banner);
        // 轮播点
        ll_banner_indicator = mBaseView.findViewById(R.id.ll_banner_indicator);
        // 绑定老师
        rl_bind_teacher = mBaseView.findViewById(R.id.rl_bind_teacher);
        // Every clickable view uses this fragment as its listener, and onClick dispatches on the
        // view id.
        rl_bind_teacher.setOnClickListener(this);
        // 老师名字
        tv_teacher_name = mBaseView.findViewById(R.id.tv_teacher_name);
        // 老师头像
        im_teacher_header = mBaseView.findViewById(R.id.im_teacher_header);
        // 通知
        rl_notice = mBaseView.findViewById(R.id.rl_notice);
        rl_notice.setOnClickListener(this);
        view_notice = mBaseView.findViewById(R.id.view_notice);
        // 我的训练
        tv_train_days = mBaseView.findViewById(R.id.tv_train_days);
        tv_train_min = mBaseView.findViewById(R.id.tv_train_min);
        tv_train_words = mBaseView.findViewById(R.id.tv_train_words);
        tv_start_training = mBaseView.findViewById(R.id.tv_start_training);
        tv_start_training.setOnClickListener(this);
        // 作业
        tv_finish_work = mBaseView.findViewById(R.id.tv_finish_work);
        tv_finish_work.setOnClickListener(this);
        tv_last_train = mBaseView.findViewById(R.id.tv_last_train);
        tv_uncomplete_work = mBaseView.findViewById(R.id.tv_uncomplete_work);
        // 训练报告
        tv_recent_test_score = mBaseView.findViewById(R.id.tv_recent_test_score);
        tv_enter_the_test = mBaseView.findViewById(R.id.tv_enter_the_test);
        tv_enter_the_test.setOnClickListener(this);
        sl_report = mBaseView.findViewById(R.id.sl_report);
        sl_report.setOnClickListener(this);

        // 初始化用户数据
        String user = SharedPreferencesUtil.getInstance().getString("user");
        // The stored user is JSON saved under the key "user". When it is missing or empty,
        // userDataBean stays null, so getHomeData and getBindingInformation return early, the page
        // keeps its layout defaults and no dialog chain starts.
        if (!TextUtils.isEmpty(user)) {
            userDataBean = new Gson().fromJson(user, LoginUserBean.class);
        }

    }

    /**
     * teacherId and teacherFlag come from the last showHomeData call. Before any summary has
     * loaded they hold "" and 0, so the teacher card opens binding and homework shows the
     * bind-course dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bind_teacher:
                // An empty teacherId means no teacher is bound, so the card opens the binding
                // screen; otherwise it fetches the bound teacher's details and shows them in a
                // dialog.
                if (TextUtils.isEmpty(teacherId)) {
                    startActivity(new Intent(getContext(), BindTeacherActivity.class));
                } else {
                    getBindingInformation(teacherId);
                }
                break;
            case R.id.rl_notice:
                startActivity(new Intent(getContext(), NoticeActivity.class));
                break;
            case R.id.tv_enter_the_test:
                startActivity(new Intent(getContext(), ClearLevelTestActivtiy.class));
                break;
            case R.id.tv_start_training:
                startActivity(new Intent(getContext(), AutogenicTrainActivity.class));
                break;
            case R.id.tv_finish_work:
                // teacherFlag 0 means the last summary had no teacher info, so homework shows the
                // bind-course dialog instead of the list.
                if (teacherFlag == 0) {
                    DialogUtils.showBindCourse(getContext());
                } else {
                    startActivity(new Intent(getContext(), HomeworkListActivity.class));
                }
                break;
            case R.id.sl_report:
                Intent intent = new Intent(getContext(), TrainReportNewActivity.class);
                // The report screen is told through the boolean extra isHasTeacher whether a
                // teacher is bound, using the same teacherFlag test.
                if (teacherFlag == 0) {
                    intent.putExtra("isHasTeacher", false);
                } else {
                    intent.putExtra("isHasTeacher", true);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示发音弹窗
     *
     * @param username 用户名
     */
    private void showPronunciationTest(String username) {
        // The seen flag is written before the dialog appears, so the prompt shows at most once per
        // user id whether or not it is accepted. Later dialog-chain passes then fall to the
        // activity-dialog branch.
        SharedPreferencesUtil.getInstance().put("home_test_dialog" + userDataBean.getUser_id(), true);
        PronunciationDialogUtils.showPronunciationDialog(getContext(), username, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(getContext(), ClearLevelTestActivtiy.class);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }


    /**
     * 初始化banner
     *
     * @param bannerBeanList
     */
    private void initBanner(List<UserHomeBean.BannerBean> bannerBeanList) {
        //设置banner样式
        banner.setBannerStyle(0);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(bannerBeanList);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.ScaleInOut);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // 初始化指示器
        ll_banner_indicator.removeAllViews();
        // initBanner runs on every summary load, so the old dots, the dot list and lastPosition
        // are reset before rebuilding; without this, dots would pile up on each resume.
        indicatorImages.clear();
        lastPosition = 0;
        // Dots are 6dp squares converted to pixels, while the 5-unit side margins are set in raw
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimendUtil.dip2px(getContext(), 6), DimendUtil.dip2px(getContext(), 6));
        params.leftMargin = 5;
        params.rightMargin = 5;

        // Adds one unselected dot per banner item in list order, so a page index maps straight to
        // its dot.
        for (UserHomeBean.BannerBean bannerBean : bannerBeanList) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.banner_point_nor);
            indicatorImages.add(imageView);
            //添加指示点
            ll_banner_indicator.addView(imageView, params);
        }
        //将初始位置点为选中状态
        if (!indicatorImages.isEmpty()) {
            indicatorImages.get(lastPosition).setImageResource(R.drawable.banner_point_pass);
        }

        //翻页时更新指示器
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The modulo wraps a page index onto the dot list: with 3 dots, position 4 gives (3 +
            // 4) % 3 = 1, the second dot. The previous dot is cleared first, so only one dot is
            // selected at a time.
            @Override
            public void onPageSelected(int position) {
                //把上一个点变为默认
                indicatorImages.get((lastPosition + indicatorImages.size()) % indicatorImages.size()).setImageResource(R.drawable.banner_point_nor);
                //把下一个点变为选中状态
                indicatorImages.get((indicatorImages.size() + position) % indicatorImages.size()).setImageResource(R.drawable.banner_point_pass);
                //把position的位置记录下来，成为最新上一个点
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //设置轮播图片点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes bannerBeanList as captured when this listener was
                // set, and that item's url reaches the web view as the linkurl extra.
                String linkUrl = bannerBeanList.get(position).getUrl();
                Intent intent = new Intent(getContext(), BannerWebViewActivity.class);
                intent.putExtra("linkurl", linkUrl);
                startActivity(intent);
            }
        });
        //开始轮播
        banner.start();
    }


    /**
     * Reloads the summary on every resume, so counts and teacher state refresh after returning
     * from other screens; each load also reruns the dialog chain through showHomeData.
     */
    @Override
    public void onResume() {
        super.onResume();
        getHomeData();
    }


    /**
     * 获取首页数据
     */
    private void getHomeData() {
        // Without a stored user there is no user_id to send, so nothing loads and the dialog chain
        // does not start.
        if (userDataBean == null) return;
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userDataBean.getUser_id());
        ApiEngine.getInstance().getUserHome(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserHomeBean>(getActivity(), false) {
                    @Override
                    public void onSuccess(UserHomeBean result) {
                        // Rendering, and the update check chained after it, run on the main thread
                        // because of observeOn.
                        showHomeData(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(String resultInfo, String resultCode) {
                        // Only result code "-105" gets a visible response, a network-error dialog
                        // on the current foreground activity; other failures leave the screen as
                        // it was.
                        if (resultCode.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }
                });
    }


    /**
     * 1 when the last summary had teacher info and 0 otherwise; onClick reads it for homework and
     * the report.
     */
    private int teacherFlag=0;
    /**
     * The bound teacher's id as text, empty when there is none; onClick uses its emptiness to
     * choose between binding and showing teacher info.
     */
    private String teacherId="";
    /**
     * 显示数据
     */
    private void showHomeData(UserHomeBean result) {
        // banner图片
        initBanner(result.getList_banner());
        // 训练天数
        tv_train_days.setText(result.getTrain_date_count() + "");
        // 训练分钟
        tv_train_min.setText(result.getVoice_long() / 60 + "");
        // 训练词汇
        tv_train_words.setText(result.getTrained_vocabulary() + "");
        // 上次训练
        tv_last_train.setText(result.getLast_train_date() + "");
        // 训练评分
        tv_recent_test_score.setText(result.getRecent_score());
        // 未完成作业
        tv_uncomplete_work.setText(result.getUncomplete_work() + "");
        // A teacher record sets teacherId, the name, the avatar and teacherFlag 1. Glide loads the
        // avatar when one is present; otherwise a default icon is chosen by sex, with "0" giving
        // the male icon and any other value the female icon.
        if (result.getTeacher_info() != null) {
            teacherId=result.getTeacher_info().getId()+"";
            tv_teacher_name.setText(result.getTeacher_info().getUser_name());
            if (result.getTeacher_info().getSex().equals("0")) { // 男教师
                if (!TextUtils.isEmpty(result.getTeacher_info().getAvatar())) {
                    Glide.with(getContext()).load(result.getTeacher_info().getAvatar()).into(im_teacher_header);
                } else {
                    im_teacher_header.setImageResource(R.mipmap.icon_male_teahcer);
                }
            } else {
                if (!TextUtils.isEmpty(result.getTeacher_info().getAvatar())) {
                    Glide.with(getContext()).load(result.getTeacher_info().getAvatar()).into(im_teacher_header);
                } else {
                    im_teacher_header.setImageResource(R.mipmap.icon_female_teahcer);
                }
            }
            teacherFlag=1;
        } else {
            // With no teacher, the card goes back to the male icon and the bind-teacher text, and
            // the empty teacherId makes the next card click open binding.
            im_teacher_header.setImageResource(R.mipmap.icon_male_teahcer);
            teacherId="";
            tv_teacher_name.setText(R.string.txt_bind_teacher);
            teacherFlag=0;
        }

        // The notice dot shows only for a positive unread count.
        if (result.getUnread_message_count() > 0) {
            view_notice.setVisibility(View.VISIBLE);
        } else {
            view_notice.setVisibility(View.GONE);
        }
        // Is_test "0" sets isShouldTested. Nothing here sets it back to false, so once set it
        // stays true for this fragment instance.
        if (result.getIs_test().equals("0")) {
            isShouldTested = true;
        }
        // The update check is chained after every render, so the startup dialog is chosen only
        // once the summary, including isShouldTested, is known.
        getAppUpdate();
    }


    /**
     * 刷新首页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadEventBus(String event) {
        // Only the "unbindTeacherSuccess" string triggers a reload, so the teacher card, teacherId
        // and teacherFlag pick up the new binding state.
        if (event.equals("unbindTeacherSuccess")) {
            getHomeData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取更新信息
     */
    private void getAppUpdate() {
        Map<String, String> map = new HashMap<>();
        map.put("flag", "0");
        ApiEngine.getInstance().getAppConfig(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AndroidUpdateBean>(getActivity(), false) {
                    @Override
                    public void onSuccess(AndroidUpdateBean result) {
                        // A non-null config goes to showUpdateDialog only on the first such
                        // response in this fragment instance; later responses with a config show
                        // nothing. A null config skips the upgrade step and goes straight to the
                        // pronunciation-or-activity choice.
                        if (result != null) {
                            // 有更新配置
                            if (!isShowedUpdate) {
                                isShowedUpdate = true;
                                showUpdateDialog(result);
                            }
                        } else {
                            // 显示发音弹窗只有第一次加载时显示
                            if (!SharedPreferencesUtil.getInstance().getBoolean("home_test_dialog" + userDataBean.getUser_id(), false)
                                    && isShouldTested) {
                                // The test prompt wins when this user has never seen it and the
                                // summary asked for a test. Otherwise the prompt is marked seen
                                // and the activity dialog is requested, but only while isCreateOn
                                // is still false.
                                showPronunciationTest(userDataBean.getUser_name());
                            } else {
                                // 其他情况,第一次加载时,直接显示活动弹窗
                                SharedPreferencesUtil.getInstance().put("home_test_dialog" + userDataBean.getUser_id(), true);
                                if (!isCreateOn) {
                                    getBulletList();
                                }
                            }
                        }
                        // Set after every success outcome, so no later resume requests the
                        // activity dialog again.
                        isCreateOn = true;
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(String resultInfo, String resultCode) {
                        // On "-105" only the network dialog shows. Any other failure is treated
                        // like a missing config and runs the same pronunciation-or-activity
                        // choice.
                        if (resultCode.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        } else {
                            // 网络请求失败,默认操作
                            // 显示发音弹窗只有第一次加载时显示
                            if (!SharedPreferencesUtil.getInstance().getBoolean("home_test_dialog" + userDataBean.getUser_id(), false)
                                    && isShouldTested) {
                                showPronunciationTest(userDataBean.getUser_name());
                            } else {
                                // 其他情况,第一次加载时,直接显示活动弹窗
                                SharedPreferencesUtil.getInstance().put("home_test_dialog" + userDataBean.getUser_id(), true);
                                if (!isCreateOn) {
                                    getBulletList();
                                }
                            }
                        }
                        // Mirrors onSuccess, so a failed check also closes the first-load window
                        // for the activity dialog.
                        isCreateOn = true;
                    }
                });
    }

    /**
     * 显示升级弹窗
     *
     * @param result
     */
    private void showUpdateDialog(AndroidUpdateBean result) {

        // Only types "0" and "2" can offer an upgrade; any other or empty type goes straight to
        // the pronunciation-or-activity choice at the bottom.
        if (!TextUtils.isEmpty(result.getType()) && (result.getType().equals("0") || result.getType().equals("2"))) {
            String version = AppUtils.getVersionName(getContext());
            // The checked flag is keyed by the installed version name, so this comparison runs
            // once per installed version. It is written before comparing, so an up-to-date version
            // is also marked.
            if (!SharedPreferencesUtil.getInstance().getBoolean("home_update_dialog" + version, false)) {
                //记录已显示升级弹窗
                SharedPreferencesUtil.getInstance().put("home_update_dialog" + version, true);
                //比较当前版本与最新版本
                int versionOrder = compareVersion(version, result.getVersion());
                // A negative result means the installed version is older than the server's; for
                // example, "1.2" against "1.2.1" gives -1. Only the upgrade dialog then appears,
                // and neither the test prompt nor the activity dialog runs in this pass.
                if (versionOrder < 0) {
                    //不是最新版本可以升级
                    if (result.isForce_update().equals("0")) {
                        // isForce_update "0" selects the forced dialog; any other value gets the
                        // common dialog, whose callbacks do nothing here.
                        UpdateAppDialog.forcedDialog(getActivity(), result);
                    } else {
                        UpdateAppDialog.commonDialog(getActivity(), result, new UpdateAppDialog.ActionDialogCallback() {
                            @Override
                            public void onConfirmClick() {

                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    }
                } else {
                    // 显示发音弹窗只有第一次加载时显示
                    if (!SharedPreferencesUtil.getInstance().getBoolean("home_test_dialog" + userDataBean.getUser_id(), false)
                            && isShouldTested) {
                        showPronunciationTest(userDataBean.getUser_name());
                    } else {
                        // 其他情况,第一次加载时,直接显示活动弹窗
                        SharedPreferencesUtil.getInstance().put("home_test_dialog" + userDataBean.getUser_id(), true);
                        if (!isCreateOn) {
                            getBulletList();
                        }
                    }
                    // An equal or newer installed version falls through to the same choice as a
                    // missing config.
                    isCreateOn = true;
                }
            } else {
                // 升级弹窗已显示过，再检测是否显示发音弹窗
                // 显示发音弹窗只有第一次加载时显示
                if (!SharedPreferencesUtil.getInstance().getBoolean("home_test_dialog" + userDataBean.getUser_id(), false)
                        && isShouldTested) {
                    // When this version was already checked, the choice runs without setting
                    // isCreateOn here; getAppUpdate sets it after this method returns.
                    showPronunciationTest(userDataBean.getUser_name());
                } else {
                    // 其他情况,第一次加载时,直接显示活动弹窗
                    SharedPreferencesUtil.getInstance().put("home_test_dialog" + userDataBean.getUser_id(), true);
                    if (!isCreateOn) {
                        getBulletList();
                    }
                }
            }
        } else {
            // 显示发音弹窗只有第一次加载时显示
            if (!SharedPreferencesUtil.getInstance().getBoolean("home_test_dialog" + userDataBean.getUser_id(), false)
                    && isShouldTested) {
                showPronunciationTest(userDataBean.getUser_name());
            } else {
                // 其他情况,第一次加载时,直接显示活动弹窗
                SharedPreferencesUtil.getInstance().put("home_test_dialog" + userDataBean.getUser_id(), true);
                if (!isCreateOn) {
                    getBulletList();
                }
            }
            isCreateOn = true;
        }
    }

    /**
     * 按数字逐段比较版本号（"1.10.0" 比 "1.9.0" 新）
     */
    private int compareVersion(String current, String latest) {
        // Splits on literal dots. The escape is needed because split takes a regex, and a bare dot
        // would match every character.
        String[] a = current.split("\\.");
        String[] b = latest.split("\\.");
        // Segments compare as integers, so "1.10.0" against "1.9.0" stops at i = 1 with 10 > 9 and
        // returns 1, where text order would rank them the other way. A missing trailing segment
        // counts as 0, making "1.2" equal to "1.2.0". Integer.parseInt throws
        // NumberFormatException on a non-numeric segment.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        // Reached only when every segment matched.
        return 0;
    }

    /**
     * 获取绑定的老师信息
     *
     * @param teacherId
     */
    private void getBindingInformation(String teacherId) {
        // Both the student id from the stored user and the clicked teacherId are sent, so nothing
        // is requested without a stored user.
        if (userDataBean == null) return;
        Map<String, String> map = new HashMap<>();
        map.put("studentId", userDataBean.getUser_id());
        map.put("teacherId", teacherId);
        ApiEngine.getInstance().getBindingInformation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BindTeacherInfoBean>(getActivity(), true) {
                    @Override
                    public void onSuccess(BindTeacherInfoBean result) {
                        String teacherName = result.getUser_name();
                        String organizeName = result.getSchool_name();
                        String bindDate = result.getBind_date();
                        // Only the text before the first space is shown, so a date followed by a
                        // time keeps just the date; a value without a space is shown whole.
                        if (bindDate.contains(" ")) {
                            bindDate = bindDate.split(" ")[0];
                        }
                        DialogUtils.showTeacherInfoDialog(getContext(), teacherName, organizeName, bindDate);

                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Failures are silent, and no dialog appears.
                    @Override
                    public void onError(String resultInfo, String resultCode) {

                    }
                });
    }

    /**
     * 获取活动弹窗数据
     */
    private void getBulletList() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        ApiEngine.getInstance().getBulletList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityDialogBean>(getActivity(), false) {
                    @Override
                    public void onSuccess(ActivityDialogBean result) {
                        // A null result shows nothing; otherwise showActivityDialog checks whether
                        // this user has already seen this activity.
                        if (result != null) {
                            showActivityDialog(result);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(String resultInfo, String resultCode) {
                        // As with the summary request, only "-105" produces a network-error
                        // dialog.
                        if (resultCode.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }
                });
    }

    /**
     * 显示活动弹窗
     *
     * @param result
     */
    private void showActivityDialog(ActivityDialogBean result) {


        // The seen key joins the activity id and the user id, so each activity shows once per user
        // on this device, and a new activity id shows again. The key is written only from the
        // confirm and cancel callbacks.
        if (!SharedPreferencesUtil.getInstance().getBoolean("home_activity_dialog" + result.getId() + userDataBean.getUser_id(), false)) {
            // Bullet_type 0 gives a text dialog with title, content and button text; any other
            // value gives an image dialog.
            if (result.getBullet_type() == 0) {
                //文字弹窗
                DialogUtils.showActivityCommonDialog(getContext(), result.getTitle(), result.getContent(), result.getButton(), new DialogUtils.ActionDialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        SharedPreferencesUtil.getInstance().put("home_activity_dialog" + result.getId() + userDataBean.getUser_id(), true);
                        // Confirming marks the activity seen before following its url target
                        // through dialogJump.
                        dialogJump(result.getUrl());
                    }

                    @Override
                    public void onCancelClick() {
                        SharedPreferencesUtil.getInstance().put("home_activity_dialog" + result.getId() + userDataBean.getUser_id(), true);
                    }
                });
            } else {
                // The image dialog is passed the screen width in pixels, read from the activity's
                // default display metrics.
                WindowManager windowManager = getActivity().getWindowManager();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                //图片弹窗
                DialogUtils.showActivityPicDialog(getContext(), screenWidth, result.getImg_url(), new DialogUtils.ActionDialogCallback() {

                    @Override
                    public void onConfirmClick() {
                        SharedPreferencesUtil.getInstance().put("home_activity_dialog" + result.getId() + userDataBean.getUser_id(), true);
                        dialogJump(result.getUrl());
                    }

                    @Override
                    public void onCancelClick() {
                        SharedPreferencesUtil.getInstance().put("home_activity_dialog" + result.getId() + userDataBean.getUser_id(), true);
                    }
                });
            }
        }

    }

    private void dialogJump(String url) {
        // Known url keywords open the matching in-app screen; any other value is treated as a web
        // address for WebViewActivity.
        switch (url) {
            case "pronounceTest":
                //发音测试
                Intent pronounce = new Intent(getContext(), ClearLevelTestActivtiy.class);
                startActivity(pronounce);
                break;
            case "logicalTrain":
                //逻辑故事
                Intent logical = new Intent(getContext(), SelectTrainStoryActivity.class);
                startActivity(logical);
                break;
            case "balloomTrain":
                //热气球游戏
                Intent balloon = new Intent(getContext(), BalloonNewActivity.class);
                startActivity(balloon);
                break;
            case "syllableRoad":
                //音节征程
                Intent syllable = new Intent(getContext(), RoadNewActivity.class);
                startActivity(syllable);
                break;
            case "sceneTrain":
                //生活场景
                Intent scene = new Intent(getContext(), SelectTrainSceneActivity.class);
                startActivity(scene);
                break;
            case "taircraftTrain":
                //打飞机游戏
                Intent aircraft = new Intent(getContext(), AircraftNewActivity.class);
                startActivity(aircraft);
                break;
            case "notificationMessage":
                //消息类型
                Intent notificationMessage = new Intent(getContext(), NoticeActivity.class);
                startActivity(notificationMessage);
                break;
            case "classfyRoad":
                //分类征程
                Intent classfyRoad = new Intent(getContext(), VocabularyRoadNewActivity.class);
                startActivity(classfyRoad);
                break;
            case "vipInfo":
                //VIP信息
                Intent vipInfo = new Intent(getContext(), VipInfoActivity.class);
                startActivity(vipInfo);
                break;
            case "trainReport":
                //训练报告
                Intent trainReport = new Intent(getContext(), TrainReportActivity.class);
                startActivity(trainReport);
                break;
            default:
                // An empty url opens a fixed default page in the web view.
                if (TextUtils.isEmpty(url)) {
                    //默认网页
                    Intent websiteUrl = new Intent(getContext(), WebViewActivity.class);
                    websiteUrl.putExtra("linkurl", "https://m.speechapp.example");
                    startActivity(websiteUrl);
                } else {
                    String jumpUrl = url;
                    if (!jumpUrl.startsWith("http")) {
                        jumpUrl = "http://" + jumpUrl;
                    }

                    Intent website = new Intent(getContext(), WebViewActivity.class);
                    website.putExtra("linkurl", jumpUrl);
                    startActivity(website);
                }
                break;
        }
    }

}
