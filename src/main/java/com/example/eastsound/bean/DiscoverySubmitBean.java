/*
 * Holds the request fields for getGamePuzzle with setters only, so a serializer has to read the
 * private fields. Their names, a mix of camelCase and work_id, become the JSON keys, and unset
 * fields stay null.
 */
package com.example.eastsound.bean;

/**
 * Request body of getGamePuzzle.
 */
public class DiscoverySubmitBean {
    private String userId;
    private String sceneId;
    private String trainModel;
    private String work_id;
    private String reportId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setTrainModel(String trainModel) {
        this.trainModel = trainModel;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
