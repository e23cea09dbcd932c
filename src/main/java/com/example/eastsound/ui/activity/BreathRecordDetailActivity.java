package com.example.eastsound.ui.activity;

import com.example.eastsound.R;

/**
 * Record of one breath training (blow a balloon). Extra: "reportId" (from BalloonNewActivity's
 * submit or from the history). Shown like the volume-training record, counting balloons.
 */
public class BreathRecordDetailActivity extends AircraftRecordDetailActivity {

    @Override
    protected int getTitleId() {
        return R.string.txt_breath_record;
    }

    @Override
    protected int getCountId() {
        return R.string.txt_breath_count;
    }
}
