package com.example.eastsound.ui.activity;

import com.example.eastsound.R;

/**
 * Record of a completed breath-training homework ("reportId" = work_task_id, "work_type" "2"):
 * time and score, shown like the volume-training record.
 */
public class WorkBreathRecordDetailActivity extends AircraftRecordDetailActivity {

    @Override
    protected int getTitleId() {
        return R.string.txt_breath_record;
    }
}
