package com.example.eastsound.bean;

/**
 * The signed-in user, as the server answers it; stored with Gson as JSON under the preference
 * key "user" (User reads the same JSON with fastjson).
 */
public class LoginUserBean {
    private String user_id;
    private String user_name;
    private String phone;
    private String mobile;
    private String password;
    private Object parent_phone;
    // Not read through this class, but kept so that re-saving the JSON keeps it for User.
    private String member_type;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Object getParent_phone() {
        return parent_phone;
    }
}
