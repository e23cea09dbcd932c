package com.example.eastsound.ui.activity;

/**
 * Record of a completed volume-training homework ("reportId" = work_task_id, "work_type" "3").
 */
public class WorkAircraftRecordDetailActivity extends AircraftRecordDetailActivity {
}
