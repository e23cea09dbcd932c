package com.example.eastsound.bean;

/** Answer of uploadOneFile: error "0" on success, and the URL of the stored file. */
public class UploadBean {
    private String error;
    private String url;

    public String getError() {
        return error;
    }

    public String getUrl() {
        return url;
    }
}
