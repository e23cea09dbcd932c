package com.example.eastsound.Interface;

/**
 * Receives the microphone level (dB, about 0..100) of each recorded buffer, on the main thread.
 */
public interface RecondObserver {
    void getRecondSound(double pressure);
}
