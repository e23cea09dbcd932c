/*
 * Wraps a single private SharedPreferences file behind an eagerly created singleton, reading
 * strings and flags with fixed defaults and writing them with apply(). Each call looks the file up
 * again through sp(), which needs an application context taken from BaseApplication or, failing
 * that, from the current activity.
 */
package com.example.eastsound.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.eastsound.BaseApplication;

/**
 * The app's one preferences file ("user" holds the logged-in user's JSON, the rest are flags).
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "eastsound_sp";
    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    private SharedPreferencesUtil() {
    }

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The context is resolved on every call rather than stored. With neither BaseApplication nor a
     * current activity available, every getter and put throws IllegalStateException.
     */
    private SharedPreferences sp() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            Activity activity = MyActivityManager.getInstance().getCurrentActivity();
            if (activity == null) {
                throw new IllegalStateException("no application context yet");
            }
            context = activity.getApplicationContext();
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value but no write failure is reported.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
