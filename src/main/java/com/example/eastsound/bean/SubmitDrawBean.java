/*
 * Collects the fields of one colouring submission through setters only. It has no getters, so the
 * values leave the object only when its fields are serialised. Every value, even the star count,
 * is a string, so numbers must be turned into text before they are set. Unset fields stay null.
 */
package com.example.eastsound.bean;

/**
 * Request body of submitStroke.
 */
public class SubmitDrawBean {
    private String userId;
    private String starNum;
    private String imgUrl;
    private String train_name;
    private String trainModel;
    private String sceneId;
    private String strokeId;
    private String work_id;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStarNum(String starNum) {
        this.starNum = starNum;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTrain_name(String train_name) {
        this.train_name = train_name;
    }

    public void setTrainModel(String trainModel) {
        this.trainModel = trainModel;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setStrokeId(String strokeId) {
        this.strokeId = strokeId;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }
}
