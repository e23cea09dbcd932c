package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.example.eastsound.Interface.RecondObserver;
import com.example.eastsound.R;
import com.example.eastsound.bean.TestListBean;

/**
 * Automatic clarity test ("test_type" "1" warm-up / "0" formal, "shouldAudioTip"): the child says
 * each word while the microphone listens; the word's score is the loudest level heard (dB, 0..100).
 */
public class AutoTestActivity extends BaseTestActivity implements RecondObserver {
    private double maxLevel = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_test;
    }

    @Override
    protected int getTitleId() {
        return R.string.txt_auto_pronunciation;
    }

    @Override
    protected String getTrainType() {
        return "auto";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRecondObserver(this);
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecond();
                answer((int) Math.round(maxLevel));
            }
        });
    }

    @Override
    protected void onItemShown(TestListBean item) {
        maxLevel = 0;
        startRecond();
    }

    @Override
    public void getRecondSound(double pressure) {
        maxLevel = Math.max(maxLevel, pressure);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRecond();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!testList.isEmpty()) {
            startRecond();
        }
    }
}
