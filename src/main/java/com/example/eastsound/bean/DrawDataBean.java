/*
 * Read-only view of one colouring task: its id plus a sample image and a scene image, both given
 * as strings by the server.
 */
package com.example.eastsound.bean;

/**
 * A picture to colour, answer of getListDataStroke.
 */
public class DrawDataBean {
    private String id;
    private String coloring_sample_img;
    private String coloring_scene_img;

    public String getId() {
        return id;
    }

    public String getColoring_sample_img() {
        return coloring_sample_img;
    }

    public String getColoring_scene_img() {
        return coloring_scene_img;
    }
}
