/*
 * Holds one page of homework days, each with a task id, date, completion flag and a list of
 * trainings with their required counts. The getters turn missing values into defaults: lists
 * become empty, flags and counts become "0" and names become empty strings. Views can therefore
 * bind these values directly, but task ids and dates may still be null.
 */
package com.example.eastsound.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of homework days, answer of getWorkPage.
 */
public class HomeworkItemBean {
    private boolean hasNext;
    private List<DataItemBean> result;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<DataItemBean> getResult() {
        return result == null ? new ArrayList<DataItemBean>() : result;
    }

    public static class DataItemBean {
        private String work_task_id;
        private String create_date;
        private String is_complete;
        private List<TrainItemBean> list;

        public String getWork_task_id() {
            return work_task_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getIs_complete() {
            return is_complete == null ? "0" : is_complete;
        }

        public List<TrainItemBean> getList() {
            return list == null ? new ArrayList<TrainItemBean>() : list;
        }
    }

    public static class TrainItemBean {
        private String train_name;
        private String work_num;

        public String getTrain_name() {
            return train_name == null ? "" : train_name;
        }

        public String getWork_num() {
            // Defaulting to "0" keeps Integer.parseInt from throwing on a missing count.
            return work_num == null ? "0" : work_num;
        }
    }
}
