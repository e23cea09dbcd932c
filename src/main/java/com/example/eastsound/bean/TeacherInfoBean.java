/*
 * Holds the teacher found by number: id, name, sex, job number and school, all strings. It
 * declares no serialVersionUID, so Java computes one from the class shape, and changing the fields
 * changes that id.
 */
package com.example.eastsound.bean;

import java.io.Serializable;

/** A teacher found by number (getTeacherInfoByCode), passed on as "teacherData". */
public class TeacherInfoBean implements Serializable {
    private String id;
    private String user_name;
    private String sex;
    private String job_no;
    private String school_name;

    public String getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getSex() {
        return sex;
    }

    public String getJob_no() {
        return job_no;
    }

    public String getSchool_name() {
        return school_name;
    }
}
