/*
 * Carries the results of one balloon of a breath training in four int fields, each with a getter
 * and setter; nothing here computes one value from another.
 */
package com.example.eastsound.bean;

/**
 * One blown balloon of a breath training, sent as a JSON list item (fastjson reads the getters).
 */
public class BallonCommitBean {
    /**
     * Primitive ints, so any field never set goes out as 0 rather than being left out.
     */
    private int voice_big;
    private int voice_long;
    private int total_score;
    private int train_hour_long;

    public int getVoice_big() {
        return voice_big;
    }

    public void setVoice_big(int voice_big) {
        this.voice_big = voice_big;
    }

    public int getVoice_long() {
        return voice_long;
    }

    public void setVoice_long(int voice_long) {
        this.voice_long = voice_long;
    }

    public int getTotal_score() {
        return total_score;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    public int getTrain_hour_long() {
        return train_hour_long;
    }

    public void setTrain_hour_long(int train_hour_long) {
        this.train_hour_long = train_hour_long;
    }
}
