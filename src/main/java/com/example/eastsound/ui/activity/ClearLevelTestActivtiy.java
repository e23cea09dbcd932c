/*
 * Shows the clarity test's picture, title and description, fetched for the stored user each time
 * the screen resumes, and offers two test modes. The automatic mode first asks for microphone and
 * storage permissions. If all are granted it opens HotAutoTestActivity and closes this screen;
 * otherwise a dialog can send the user to the app's system settings page. The manual mode opens
 * ManualTestForewordActivity and also closes this screen, and the header's right button opens the
 * test history. A posted "finishTestResult" string event closes the screen too.
 */
package com.example.eastsound.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.TestContentBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//清晰度测试页面
public class ClearLevelTestActivtiy extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_right;

    private ImageView im_top_bg;
    private TextView tv_test_title;
    private TextView tv_test_content;

    private TextView tv_mode_auto;
    private TextView tv_mode_manual;

    /**
     * Set at the end of initView during onCreate, so it is ready before the first fetch in
     * onResume; null when no user is stored, and then the fetch is skipped.
     */
    private LoginUserBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_level_test);

        initView();
    }

    private void initView() {
        //标题
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_clear_level_test);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.txt_history_record);
        tv_right.setOnClickListener(this);

        im_top_bg = findViewById(R.id.im_top_bg);
        tv_test_title = findViewById(R.id.tv_test_title);
        tv_test_content = findViewById(R.id.tv_test_content);

        tv_mode_auto = findViewById(R.id.tv_mode_auto);//听力自测
        tv_mode_auto.setOnClickListener(this);
        tv_mode_manual = findViewById(R.id.tv_mode_manual);//主观测试
        tv_mode_manual.setOnClickListener(this);

        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(user, LoginUserBean.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: {
                finish();
                break;
            }
            case R.id.tv_right: {//历史记录
                Intent HistoryTest = new Intent(ClearLevelTestActivtiy.this, HistoryTestRecordActivity.class);
                startActivity(HistoryTest);
                break;
            }
            case R.id.tv_mode_auto: {//听力自测
                showPermissionDialog();
                break;
            }
            case R.id.tv_mode_manual: {//主观测试
                Intent foreword = new Intent(this, ManualTestForewordActivity.class);
                startActivity(foreword);

                // finish removes this screen from the back stack, so going back from the foreword
                // does not return here.
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching in onResume refreshes the content every time the screen comes back to the
        // front, not only when it is created.
        getTestContent();
    }

    @SuppressLint("CheckResult")
    private void showPermissionDialog() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // With several permissions, request emits one boolean that is true only when every one of
        // them is granted.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        startActivity(new Intent(ClearLevelTestActivtiy.this, HotAutoTestActivity.class));

                        finish();
                    } else {
                        showRejectDialog();
                        // At least one permission is denied
                    }
                });
    }
    private void showRejectDialog() {
        String content = this.getString(R.string.txt_record_permission_reject_tip);
        // Only the confirm button acts; cancel leaves the user on this screen with no test
        // started.
        DialogUtils.showPermissionRejectDialog(this, content, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                getAppDetailSettingIntent(ClearLevelTestActivtiy.this);
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    //跳转到应用详情设置页
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two branches cover every SDK level: level 9 and up use the app-details settings
        // action with a package URI for this app, and level 8 and below open the settings app's
        // installed-app screen with the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction("android.intent.action.VIEW");
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());
        }
        startActivity(localIntent);
    }

    //获取内容
    private void getTestContent() {
        // Without a stored user no request is made and the views are left unchanged.
        if (dataBean == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("userId", dataBean.getUser_id());

        ApiEngine.getInstance().getTestContent(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TestContentBean>(this, true) {
                    @Override
                    public void onSuccess(TestContentBean o) {
                        setDataView(o);
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only -105 gets a visible reaction, the network dialog; other errors
                        // leave the earlier content in place.
                        if (code.equals("-105"))
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void setDataView(TestContentBean bean) {
        // Glide loads the image into the top background asynchronously, while the two texts are
        // set at once from the response.
        Glide.with(this).load(bean.getDisplay_img()).into(im_top_bg);
        tv_test_title.setText(bean.getTest_name());
        tv_test_content.setText(bean.getTest_describe());
    }

    //收到测试结束事件时关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadEventBus(String data) {
        // Any other string posted on the bus is ignored here.
        if (data.equals("finishTestResult")) {
            finish();
        }
    }
}
