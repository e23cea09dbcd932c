package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.util.AppUtils;
import com.example.eastsound.util.SharedPreferencesUtil;

/**
 * Guide shown on the first start of each version. Leaving it records that this version has been
 * opened (the flag SplashFirstActivity checks) and goes on to the splash screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.getInstance().put("first_time_open" + AppUtils.getVersionName(GuideActivity.this), true);
                startActivity(new Intent(GuideActivity.this, SplashNewActivity.class));
                finish();
            }
        });
    }
}
