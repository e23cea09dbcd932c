/*
 * Built from the WeChat name, openid and head image and read only through getters, so the three
 * values cannot change after construction. No serialVersionUID is declared, so Java computes one
 * from the class shape.
 */
package com.example.eastsound.bean;

import java.io.Serializable;

/** The WeChat identity from WeChat sign-in, passed to BindPhoneActivity as "weixinbean". */
public class WeixinBean implements Serializable {
    private String wx_name;
    private String openid;
    private String head_img;

    public WeixinBean(String wx_name, String openid, String head_img) {
        this.wx_name = wx_name;
        this.openid = openid;
        this.head_img = head_img;
    }

    public String getWx_name() {
        return wx_name;
    }

    public String getOpenid() {
        return openid;
    }

    public String getHead_img() {
        return head_img;
    }
}
