package com.example.eastsound.bean;

/** Answer of getMobileCode (the code goes by SMS, nothing is read here). */
public class PhoneCodeBean {
}
