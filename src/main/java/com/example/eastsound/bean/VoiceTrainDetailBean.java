package com.example.eastsound.bean;

/**
 * One stored balloon or aircraft run, answer of getVoiceTrainDetail: when, how many balloons or
 * flights, seconds of voice in the band, mean volume (dB) and score, and the band itself.
 */
public class VoiceTrainDetailBean {
    private String create_time;
    private String train_name;
    private int count;
    private int seconds;
    private int volume;
    private int score;
    private int volume_start;
    private int volume_end;

    public String getCreate_time() {
        return create_time;
    }

    public String getTrain_name() {
        return train_name;
    }

    public int getCount() {
        return count;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getVolume() {
        return volume;
    }

    public int getScore() {
        return score;
    }

    public int getVolume_start() {
        return volume_start;
    }

    public int getVolume_end() {
        return volume_end;
    }
}
