package com.example.eastsound.bean;

/** The bound teacher, as shown in the teacher info dialog (getBindingInformation). */
public class BindTeacherInfoBean {
    private String user_name;
    private String school_name;
    private String bind_date;

    public String getUser_name() {
        return user_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getBind_date() {
        return bind_date;
    }
}
