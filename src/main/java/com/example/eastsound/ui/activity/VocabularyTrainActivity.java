package com.example.eastsound.ui.activity;

import com.example.eastsound.R;

/** Training of one vocabulary-road node ("id", "level_id"). */
public class VocabularyTrainActivity extends WordTrainActivity {

    @Override
    protected String roadType() {
        return "1";
    }

    @Override
    protected int titleRes() {
        return R.string.txt_vocabulary_train;
    }
}
