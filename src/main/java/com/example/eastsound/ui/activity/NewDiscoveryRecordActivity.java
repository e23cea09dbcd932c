package com.example.eastsound.ui.activity;

import com.example.eastsound.R;

/**
 * Record of a "新发现" level. Extras: "report_train_id", "train_model". Shown like the other
 * detective question records: the words, found or not.
 */
public class NewDiscoveryRecordActivity extends InvestigationRecordActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_new_discovery_record;
    }

    @Override
    protected String reportKey() {
        return "report_train_id";
    }
}
