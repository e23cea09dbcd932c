package com.example.eastsound.bean;

/**
 * JSON body of submitSceneVocabulary (scene answers; also the small report's): a logic-story
 * answer body with the report it continues and the story recording.
 */
public class SceneAnswerRequestBean extends AnswerRequestBean {
    private String report_train_id;
    /** Story recording. */
    private String url;

    public void setReport_train_id(String report_train_id) {
        this.report_train_id = report_train_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
