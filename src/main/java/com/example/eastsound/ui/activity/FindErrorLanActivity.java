package com.example.eastsound.ui.activity;

import com.example.eastsound.R;

/**
 * Detective level "找错误" (landscape): the question screen of InvestigationLanActivity for this
 * level. Same extras (sceneId, train_name, train_model, work_task_id).
 */
public class FindErrorLanActivity extends InvestigationLanActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_find_error_lan;
    }

    @Override
    protected String levelName() {
        return "-找错误";
    }
}
