/*
 * Scene training held in landscape: it keeps its parent's whole flow but swaps in the landscape
 * layout and the landscape question screen.
 */
package com.example.eastsound.ui.activity;

import android.content.pm.ActivityInfo;

import com.example.eastsound.R;

/** Scene training with landscape cards; opens the landscape question screen. */
public class SceneTrainLanActivity extends SceneTrainActivity {

    @Override
    protected void onResume() {
        // The orientation is requested only when it differs, and it is set before super.onResume
        // runs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_scene_train_lan;
    }

    @Override
    protected Class<?> answerActivity() {
        return SceneAnswerQuestionLanActivity.class;
    }
}
