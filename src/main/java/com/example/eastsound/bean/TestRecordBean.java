package com.example.eastsound.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a clarity test (answer of getTestResult): when, score and the weak initials / finals.
 * Passed to StudySuggestActivity in a Bundle ("testDataBean").
 */
public class TestRecordBean implements Serializable {
    private String create_time;
    private int total_score;
    private List<String> poorConsoList;
    private List<String> poorNalsList;

    public String getCreate_time() {
        return create_time;
    }

    public int getTotal_score() {
        return total_score;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    public List<String> getPoorConsoList() {
        return poorConsoList;
    }

    public void setPoorConsoList(List<String> poorConsoList) {
        this.poorConsoList = poorConsoList;
    }

    public List<String> getPoorNalsList() {
        return poorNalsList;
    }

    public void setPoorNalsList(List<String> poorNalsList) {
        this.poorNalsList = poorNalsList;
    }
}
