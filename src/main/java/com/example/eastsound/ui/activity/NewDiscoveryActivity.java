package com.example.eastsound.ui.activity;

import android.content.Intent;

import com.example.eastsound.R;
import com.example.eastsound.bean.PointSimple;
import com.example.eastsound.widget.ImageLayout;

/**
 * Detective level "新发现" (landscape): the case picture in ImageLayout with word points. A tap
 * shows the word and marks the point learned; with all found (or on finish) the words are
 * submitted, and in play mode ("0") NewDiscoveryFinishActivity shows the stars.
 */
public class NewDiscoveryActivity extends DetectivePictureActivity implements ImageLayout.PointClickListener {
    private ImageLayout imageLayout;

    @Override
    protected int layoutId() {
        return R.layout.activity_new_discovery_lan;
    }

    @Override
    protected String level() {
        return "3";
    }

    @Override
    protected String levelName() {
        return "-新发现";
    }

    @Override
    protected void showPoints(String sceneImg, int width, int height) {
        imageLayout = findViewById(R.id.image_layout);
        imageLayout.setPoints(points);
        imageLayout.setImgBg(width, height, sceneImg);
        imageLayout.setPointClickListener(this);
        tvTip.setText(getString(R.string.txt_new_discovery_tip, 0, points.size()));
    }

    @Override
    public void pointClick(PointSimple point) {
        point.setIsLearned("1");
        imageLayout.noticePoints();
        if (!found.contains(problemOf(point).getId())) found.add(problemOf(point).getId());
        tvTip.setText(getString(R.string.txt_new_discovery_word, problemOf(point).getReport_problem(), found.size(), points.size()));
        found(point);
    }

    @Override
    protected void onSubmitted(String reportId) {
        if (!"0".equals(train_model)) {
            super.onSubmitted(reportId);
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
