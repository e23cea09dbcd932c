/*
 * A Gson-filled holder for one popup from getBulletList. Its fields are named as the JSON keys and
 * read only through getters; a missing key leaves a String null and bullet_type 0.
 */
package com.example.eastsound.bean;

/** Home activity popup (getBulletList); bullet_type 0 text, else picture. */
public class ActivityDialogBean {
    private String id;
    private int bullet_type;
    private String title;
    private String content;
    private String button;
    private String img_url;
    private String url;

    public String getId() {
        return id;
    }

    public int getBullet_type() {
        return bullet_type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButton() {
        return button;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getUrl() {
        return url;
    }
}
