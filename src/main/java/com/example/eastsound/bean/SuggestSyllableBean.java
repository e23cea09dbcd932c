package com.example.eastsound.bean;

/**
 * The syllable level to train for a weak sound, answer of getDataSyllable.
 */
public class SuggestSyllableBean {
    private String syllableId;
    private String level_id;

    public String getSyllableId() {
        return syllableId;
    }

    public String getLevel_id() {
        return level_id;
    }
}
