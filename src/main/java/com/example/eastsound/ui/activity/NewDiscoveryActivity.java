package com.example.eastsound.ui.activity;

import android.content.Intent;

import com.example.eastsound.R;

/**
 * Detective level "新发现" (landscape): the question screen of InvestigationLanActivity for this
 * level. In play mode ("0") a submit opens NewDiscoveryFinishActivity with the new record.
 */
public class NewDiscoveryActivity extends InvestigationLanActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_new_discovery_lan;
    }

    @Override
    protected String levelName() {
        return "-新发现";
    }

    @Override
    protected void onSubmitted(String reportId, int score) {
        if (!"0".equals(train_model)) {
            super.onSubmitted(reportId, score);
            return;
        }
        Intent intent = new Intent(this, NewDiscoveryFinishActivity.class);
        intent.putExtra("sceneId", sceneId);
        intent.putExtra("train_name", train_name);
        intent.putExtra("train_model", train_model);
        intent.putExtra("report_train_id", reportId);
        intent.putExtra("work_task_id", work_task_id);
        startActivity(intent);
        finish();
    }
}
