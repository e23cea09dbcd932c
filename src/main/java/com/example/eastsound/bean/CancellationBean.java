package com.example.eastsound.bean;

/** Answer of userCancellation: is_success 0 done. */
public class CancellationBean {
    private int is_success;

    public int getIs_success() {
        return is_success;
    }
}
