package com.example.eastsound.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import com.example.eastsound.R;
import com.example.eastsound.bean.PointSimple;
import com.example.eastsound.widget.FindErrorImageLayout;

/**
 * Detective level "找错误" (landscape): the case picture in FindErrorImageLayout with its error
 * points. Every tap, on a point or beside one, uses one of the taps (two more than there are
 * errors); with all errors found or no taps left the level is submitted.
 */
public class FindErrorLanActivity extends DetectivePictureActivity implements FindErrorImageLayout.PointClickListener {
    private FindErrorImageLayout imageLayout;
    private int taps;

    @Override
    protected int layoutId() {
        return R.layout.activity_find_error_lan;
    }

    @Override
    protected String level() {
        return "1";
    }

    @Override
    protected String levelName() {
        return "-找错误";
    }

    @Override
    protected void showPoints(String sceneImg, int width, int height) {
        imageLayout = findViewById(R.id.find_error_layout);
        imageLayout.setPoints(points);
        imageLayout.setImgBg(width, height, sceneImg);
        imageLayout.setPointClickListener(this);
        taps = points.size() + 2;
        nextTap();
    }

    private void nextTap() {
        imageLayout.setCanUseCound(taps);
        tvTip.setText(getString(R.string.txt_find_error_tip, found.size(), points.size(), taps));
        if (taps <= 0) {
            submit();
        } else {
            imageLayout.setCanClick(true);
        }
    }

    @Override
    public void pointClick(PointSimple point, View view) {
        taps--;
        found(point);
        nextTap();
    }

    @Override
    public void errorClick(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
        taps--;
        nextTap();
    }

    @Override
    public void finishClick() {
        submit();
    }
}
