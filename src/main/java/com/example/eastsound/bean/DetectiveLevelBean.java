/*
 * Holds one level of a detective case as the app builds it: lock flag, title, training type and a
 * training count, each with a getter and setter, none derived from another.
 */
package com.example.eastsound.bean;

/**
 * One of the five levels of a detective case (built by the app).
 */
public class DetectiveLevelBean {
    private String isLock;
    private String title;
    private String trainType;
    /**
     * An int, so it reads 0 until set.
     */
    private int trainCount;

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrainType() {
        return trainType;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public int getTrainCount() {
        return trainCount;
    }

    public void setTrainCount(int trainCount) {
        this.trainCount = trainCount;
    }
}
