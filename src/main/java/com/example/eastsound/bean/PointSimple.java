package com.example.eastsound.bean;

import android.widget.ImageView;

/**
 * A point on a picture, placed by fractions of the picture's width and height
 * (ImageLayout, FindErrorImageLayout). isLearned "1": already learned.
 */
public class PointSimple {
    private double widthScale;
    private double heightScale;
    private String isLearned;
    private boolean gone;
    private transient ImageView im_point;
    private transient Object tag;

    public PointSimple() {
    }

    public PointSimple(double widthScale, double heightScale, Object tag) {
        this.widthScale = widthScale;
        this.heightScale = heightScale;
        this.tag = tag;
    }

    /** What the host placed this point for (e.g. its question). */
    public Object getTag() {
        return tag;
    }

    public void setIsLearned(String isLearned) {
        this.isLearned = isLearned;
    }

    public double getWidthScale() {
        return widthScale;
    }

    public double getHeightScale() {
        return heightScale;
    }

    public String getIsLearned() {
        return isLearned;
    }

    public boolean isGone() {
        return gone;
    }

    public void setIm_point(ImageView im_point) {
        this.im_point = im_point;
    }
}
