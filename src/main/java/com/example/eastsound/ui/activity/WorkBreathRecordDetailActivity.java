package com.example.eastsound.ui.activity;

/**
 * Record of a completed breath-training homework ("reportId" = work_task_id, "work_type" "2"):
 * the run that completed it, shown like the breath record.
 */
public class WorkBreathRecordDetailActivity extends BreathRecordDetailActivity {
}
