package com.example.eastsound.bean;

/**
 * A detective homework item, one level of a case (getWorkDetectiveList): sceneId, train_type
 * ("0" 来侦查 .. "4" 画一画, as SelectDetectiveLevelActivity), its own work_task_id, is_complete
 * ("1": done) and report_train_id (the training that completed it).
 */
public class WorkDetectiveBean {
    private String scene_img;
    private String scene_name;
    private String checkpoint_name;
    private String is_complete;
    private String sceneId;
    private String train_type;
    private String work_task_id;
    private String report_train_id;

    public String getScene_img() {
        return scene_img;
    }

    public String getScene_name() {
        return scene_name;
    }

    public String getCheckpoint_name() {
        return checkpoint_name;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getTrain_type() {
        return train_type;
    }

    public String getWork_task_id() {
        return work_task_id;
    }

    public String getReport_train_id() {
        return report_train_id;
    }
}
