/*
 * Landscape form of the scene question page: it inflates the landscape layout, and each marked
 * answer goes to SceneAnswerQuestionLanActivity, which records it and is then asked to move past
 * this position.
 */
package com.example.eastsound.ui.activity;

import com.example.eastsound.R;

/** Landscape scene question, hosted by SceneAnswerQuestionLanActivity. */
public class SceneAnswerQuestionLanFragment extends SceneAnswerQuestionFragment {

    @Override
    protected int layoutId() {
        return R.layout.fragment_scene_answer_question_lan;
    }

    @Override
    protected void report(boolean right) {
        SceneAnswerQuestionLanActivity host = (SceneAnswerQuestionLanActivity) getActivity();
        if (right) {
            host.answerSuccess(position);
        } else {
            host.answerFail(position);
        }
        host.setNextOK(position);
    }
}
