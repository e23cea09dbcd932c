package com.example.eastsound.bean;

/** Whether the user is bound to a teacher (getIsBind): is_bind 1 bound. */
public class BindShipBean {
    private int is_bind;

    public int getIs_bind() {
        return is_bind;
    }
}
