/*
 * Holds the logged-in user's name, sex, membership type and the linked teacher's id and name. All
 * are strings that stay null when the answer leaves them out, and there are no setters.
 */
package com.example.eastsound.bean;

/** Profile of the logged-in user (getUserInfo). */
public class UserInfoBean {
    private String user_name;
    private String sex;
    private String member_type;
    private String teacher_id;
    private String teacher_name;

    public String getUser_name() {
        return user_name;
    }

    public String getSex() {
        return sex;
    }

    public String getMember_type() {
        return member_type;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }
}
