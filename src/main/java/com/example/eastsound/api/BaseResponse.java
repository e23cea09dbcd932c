/*
 * Gson fills the three fields by reflection from the JSON keys, so renaming a field breaks
 * parsing.
 */
package com.example.eastsound.api;

/** The server's answer: {"code":"0","msg":"...","data":...}; code "0" means success. */
public class BaseResponse<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
