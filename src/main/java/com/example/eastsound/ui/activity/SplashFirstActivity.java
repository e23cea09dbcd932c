/*
 * Decides where the app goes at launch: the guide screen on the first open of each app version, or
 * SplashNewActivity otherwise. Either way it finishes itself, so back never returns here.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.util.AppUtils;
import com.example.eastsound.util.SharedPreferencesUtil;

/**
 * 引导页第一页
 */
public class SplashFirstActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsCheckNetWork();
        super.onCreate(savedInstanceState);
        changePage();
    }

    /**
     * 调转页面
     */
    private void changePage() {
        // key带上版本号，每个版本单独记录是否首次打开
        boolean first_time_open = SharedPreferencesUtil.getInstance().getBoolean("first_time_open"
                + AppUtils.getVersionName(this));

        // A false flag for the current version means the first open of that version.
        if (!first_time_open) {
            // 第一次未打开
            firstTimeOpen();
        } else {
            // 非first启动
            notFirstTimeOpen();
        }
    }

    /**
     * 第一次打开
     */
    private void firstTimeOpen() {
        // 清空用户数据，指向引导页
        SharedPreferencesUtil.getInstance().put("user", "");
        // Sending the user to the guide after clearing the stored user means the login state does
        // not carry over into a new version.
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 非first启动
     */
    private void notFirstTimeOpen() {
        startActivity(new Intent(this, SplashNewActivity.class));
        finish();
    }
}
