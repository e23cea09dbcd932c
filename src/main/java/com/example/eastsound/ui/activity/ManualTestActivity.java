package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.example.eastsound.R;

/**
 * Manual clarity test ("test_type" "1" warm-up / "0" formal): the adult marks each word the child
 * says as right ("correct" "1") or wrong ("0"); the server scores the marks.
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
                answer("correct", "1");
            }
        });
        findViewById(R.id.tv_unclear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer("correct", "0");
            }
        });
    }
}
