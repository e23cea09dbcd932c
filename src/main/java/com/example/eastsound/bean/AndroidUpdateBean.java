package com.example.eastsound.bean;

/** Update configuration (getAppConfig); force_update "0" means a forced update. */
public class AndroidUpdateBean {
    private String type;
    private String version;
    private String force_update;

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String isForce_update() {
        return force_update;
    }
}
