/*
 * Read-only view of one class: user_name, date_long, train_count, end date, sex, avatar and
 * totalCount. All are kept as strings with no defaults, so callers must parse the counts and any
 * missing value is null.
 */
package com.example.eastsound.bean;

/** One class (getClassDetail). */
public class MyClassDetailBean {
    private String user_name;
    private String date_long;
    private String train_count;
    private String end_date;
    private String sex;
    private String avatar;
    private String totalCount;

    public String getUser_name() {
        return user_name;
    }

    public String getDate_long() {
        return date_long;
    }

    public String getTrain_count() {
        return train_count;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTotalCount() {
        return totalCount;
    }
}
