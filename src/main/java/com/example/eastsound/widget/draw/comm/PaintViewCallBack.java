package com.example.eastsound.widget.draw.comm;

/**
 * Told by Drawing when a finger touches down and when a stroke has been finished.
 */
public interface PaintViewCallBack {

    void onHasDraw();

    void onTouchDown();
}
