package com.example.eastsound.bean;

/**
 * One scored take of a clarity-test word, answer of scoreTestWord: where the take is kept and its
 * score (0..100).
 */
public class TestWordScoreBean {
    private String record_url;
    private int score;

    public String getRecord_url() {
        return record_url;
    }

    public int getScore() {
        return score;
    }
}
