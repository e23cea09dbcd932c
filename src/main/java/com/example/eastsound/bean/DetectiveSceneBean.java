/*
 * Read-only view of a detective case from the server: id, name, picture and lock flag, all
 * strings, so compare isLock with equals("0").
 */
package com.example.eastsound.bean;

/**
 * A detective case, item of getDetectiveScene (isLock "0": locked).
 */
public class DetectiveSceneBean {
    private String id;
    private String scene_name;
    private String scene_img;
    private String isLock;

    public String getId() {
        return id;
    }

    public String getScene_name() {
        return scene_name;
    }

    public String getScene_img() {
        return scene_img;
    }

    public String getIsLock() {
        return isLock;
    }
}
