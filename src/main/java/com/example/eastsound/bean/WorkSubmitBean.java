package com.example.eastsound.bean;

/**
 * Answer of doWorkSubmitOneVoice: seconds trained so far on the homework.
 */
public class WorkSubmitBean {
    private int total_long;

    public int getTotal_long() {
        return total_long;
    }
}
