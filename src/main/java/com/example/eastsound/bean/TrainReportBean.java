/*
 * Holds one page of daily report items and whether another page follows. getResult never returns
 * null. A missing list becomes a fresh empty list that is not stored. Each item's score is text
 * and reads "0" when absent.
 */
package com.example.eastsound.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of daily training reports.
 */
public class TrainReportBean {
    private boolean hasNext;
    private List<TrainReportItemBean> result;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<TrainReportItemBean> getResult() {
        return result == null ? new ArrayList<TrainReportItemBean>() : result;
    }

    public static class TrainReportItemBean {
        private int id;
        private String create_time;
        private String total_score;

        public int getId() {
            return id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTotal_score() {
            return total_score == null ? "0" : total_score;
        }
    }
}
