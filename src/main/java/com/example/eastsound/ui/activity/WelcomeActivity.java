/*
 * Shows the welcome layout, whose login button opens LoginActivity. This screen is not finished,
 * so backing out of login returns here.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;

/**
 * Entry for users who are not logged in: leads to the login screen.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new LoginActivity.
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
            }
        });
    }
}
