package com.example.eastsound.bean;

/**
 * One item of the clarity test (a word to say), item of getTestList.
 */
public class TestListBean {
    private String id;
    private String test_word;
    private String test_pinyin;
    private String test_img;
    /** The word's demo pronunciation (an audio address). */
    private String test_audio;

    public String getId() {
        return id;
    }

    public String getTest_word() {
        return test_word;
    }

    public String getTest_pinyin() {
        return test_pinyin;
    }

    public String getTest_img() {
        return test_img;
    }

    public String getTest_audio() {
        return test_audio;
    }
}
