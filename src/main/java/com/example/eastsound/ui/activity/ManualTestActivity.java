package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.example.eastsound.R;

/**
 * Manual clarity test ("test_type" "1" warm-up / "0" formal): the parent judges each word the
 * child says as clear (100) or not clear (0).
 */
public class ManualTestActivity extends BaseTestActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manual_test;
    }

    @Override
    protected int getTitleId() {
        return R.string.txt_manual_testing;
    }

    @Override
    protected String getTrainType() {
        return "manual";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(100);
            }
        });
        findViewById(R.id.tv_unclear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(0);
            }
        });
    }
}
