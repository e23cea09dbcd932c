package com.example.eastsound.ui.activity;

import com.example.eastsound.R;

/** Logic-story training: the story picture, then its questions in AnswerQuestionActivity. */
public class LogicalTrainActivity extends SceneTrainActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_logical_train;
    }

    @Override
    protected Class<?> answerActivity() {
        return AnswerQuestionActivity.class;
    }
}
