package com.example.eastsound.bean;

/**
 * A detective homework item (is_complete "1": done).
 */
public class WorkDetectiveBean {
    private String scene_img;
    private String scene_name;
    private String checkpoint_name;
    private String is_complete;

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
}
