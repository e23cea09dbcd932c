package com.example.eastsound.bean;

/**
 * Answer of doSubmitAllTrain: the record made.
 */
public class VoiceResultBean {
    private String report_train_id;

    public String getReport_train_id() {
        return report_train_id;
    }
}
