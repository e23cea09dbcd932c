/*
 * Supplies the question layout and reports each answer to the host: answerSuccess or answerFail
 * for this position, then setNextOK for the same position.
 */
package com.example.eastsound.ui.activity;

import com.example.eastsound.R;

/** Logic-story question, hosted by AnswerQuestionActivity. */
public class AnswerQuestionFragment extends SceneAnswerQuestionFragment {

    @Override
    protected int layoutId() {
        return R.layout.fragment_answer_question;
    }

    @Override
    protected void report(boolean right) {
        AnswerQuestionActivity host = (AnswerQuestionActivity) getActivity();
        if (right) {
            host.answerSuccess(position);
        } else {
            host.answerFail(position);
        }
        host.setNextOK(position);
    }
}
