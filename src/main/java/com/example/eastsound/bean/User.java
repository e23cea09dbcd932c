package com.example.eastsound.bean;

/** The stored "user" JSON read with fastjson (which fills it through the setters). */
public class User {
    private String user_id;
    private String member_type;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }
}
