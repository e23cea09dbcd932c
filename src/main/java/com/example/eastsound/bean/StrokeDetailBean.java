/*
 * Carries one colouring record: when it was made, the training's name, the sample picture to
 * colour and the remark. All four values are strings and stay null when the answer leaves them
 * out.
 */
package com.example.eastsound.bean;

/**
 * A colouring record, answer of getStrokeDetail (remark: the user's picture).
 */
public class StrokeDetailBean {
    private String create_time;
    private String train_name;
    private String coloring_sample_img;
    private String remark;

    public String getCreate_time() {
        return create_time;
    }

    public String getTrain_name() {
        return train_name;
    }

    public String getColoring_sample_img() {
        return coloring_sample_img;
    }

    public String getRemark() {
        return remark;
    }
}
