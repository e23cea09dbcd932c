package com.example.eastsound.bean;

/**
 * Breath homework settings, answer of getVoiceWork (work_sum in minutes).
 */
public class VoiceWorkBean {
    private String work_setting_id;
    private String work_sum;

    public String getWork_setting_id() {
        return work_setting_id;
    }

    public String getWork_sum() {
        return work_sum;
    }
}
