package com.example.eastsound.bean;

/** Answer of a training submit: the id of the stored report. */
public class SubmitLogicalBean {
    private String report_train_id;

    public String getReport_train_id() {
        return report_train_id;
    }
}
