package com.example.eastsound.bean;

/**
 * One task of a homework day, item of getTaskList; getWorkTask also gives the training that
 * completed it and, for syllable / word-class tasks, the road node to train (content_id, level_id).
 */
public class CheckHomeworkBean {
    private String is_complete;
    private String work_type;
    private String work_task_id;
    private String train_name;
    private String report_train_id;
    private String content_id;
    private String level_id;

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

    public String getReport_train_id() {
        return report_train_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getLevel_id() {
        return level_id;
    }
}
