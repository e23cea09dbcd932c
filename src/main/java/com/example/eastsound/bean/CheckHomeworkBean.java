package com.example.eastsound.bean;

/**
 * One task of a homework day, item of getTaskList.
 */
public class CheckHomeworkBean {
    private String is_complete;
    private String work_type;
    private String work_task_id;
    private String train_name;

    public String getIs_complete() {
        return is_complete == null ? "0" : is_complete;
    }

    public String getWork_type() {
        return work_type == null ? "" : work_type;
    }

    public String getWork_task_id() {
        return work_task_id;
    }

    public String getTrain_name() {
        return train_name;
    }
}
