package com.example.eastsound.ui.activity;

import com.example.eastsound.R;

/**
 * Training of one syllable-road node ("id", "level_id"). Opened from a test result
 * ("istestFirst"), leaving goes on to the syllable road, which leads back to self-training.
 */
public class SyllableTrainActivity extends WordTrainActivity {

    @Override
    protected String roadType() {
        return "0";
    }

    @Override
    protected int titleRes() {
        return R.string.txt_syllable_train;
    }
}
