/*
 * Holds one self-training row: a training type and its completion count, both kept as text with
 * plain getters and setters, so parse completeTimes before any arithmetic.
 */
package com.example.eastsound.bean;

/** One training type row of the self-training screen. */
public class AutoLearnBean {
    private String trainType;
    private String completeTimes;

    public String getTrainType() {
        return trainType;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public String getCompleteTimes() {
        return completeTimes;
    }

    public void setCompleteTimes(String completeTimes) {
        this.completeTimes = completeTimes;
    }
}
