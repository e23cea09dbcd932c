package com.example.eastsound.bean;

/** An EventBus message identified by its name, e.g. "NETWORK_CONNECT". */
public class MsgEvent {
    private final String name;

    public MsgEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
