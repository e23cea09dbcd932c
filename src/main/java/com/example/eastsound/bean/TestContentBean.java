/*
 * Holds the clarity test's picture, name and description text as strings, each null when the
 * answer leaves it out.
 */
package com.example.eastsound.bean;

/**
 * Description of the clarity test, answer of getTestContent.
 */
public class TestContentBean {
    private String display_img;
    private String test_name;
    private String test_describe;

    public String getDisplay_img() {
        return display_img;
    }

    public String getTest_name() {
        return test_name;
    }

    public String getTest_describe() {
        return test_describe;
    }
}
