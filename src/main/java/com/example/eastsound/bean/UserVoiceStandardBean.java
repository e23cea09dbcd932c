package com.example.eastsound.bean;

/**
 * The volume range a user has to keep to, answer of getUserVoiceStandard.
 */
public class UserVoiceStandardBean {
    private int volume_start;
    private int volume_end;

    public int getVolume_start() {
        return volume_start;
    }

    public int getVolume_end() {
        return volume_end;
    }
}
