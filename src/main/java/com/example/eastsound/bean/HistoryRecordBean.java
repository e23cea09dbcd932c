/*
 * Holds one page of history read from the server: hasNext says whether another page follows, and
 * result holds the rows. The getters soften missing data, so the list and the type, name and
 * training type strings never come back null. Ids, times, stars, totals and durations are returned
 * as stored and may be null, while total_score reads 0 when missing.
 */
package com.example.eastsound.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the training (or test) history.
 */
public class HistoryRecordBean {
    private boolean hasNext;
    private List<HistoryItemBean> result;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<HistoryItemBean> getResult() {
        // A missing list yields a fresh empty list on each call, so callers can loop without a
        // null check, but anything added to it is not kept.
        return result == null ? new ArrayList<HistoryItemBean>() : result;
    }

    public static class HistoryItemBean {
        private String type;
        private String report_train_id;
        private String train_name;
        private String train_type;
        private String create_time;
        private String star_num;
        private int total_score;
        private String train_total;
        private String train_hour_long;

        public String getType() {
            return type == null ? "" : type;
        }

        public String getReport_train_id() {
            return report_train_id;
        }

        public String getTrain_name() {
            return train_name == null ? "" : train_name;
        }

        public String getTrain_type() {
            return train_type == null ? "" : train_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStar_num() {
            return star_num;
        }

        public int getTotal_score() {
            return total_score;
        }

        public String getTrain_total() {
            return train_total;
        }

        public String getTrain_hour_long() {
            return train_hour_long;
        }
    }
}
