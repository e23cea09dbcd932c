package com.example.eastsound.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the most recently resumed activity (weakly, so it never leaks a finished screen).
 */
public class MyActivityManager {
    private static final MyActivityManager INSTANCE = new MyActivityManager();
    private WeakReference<Activity> currentActivity;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
