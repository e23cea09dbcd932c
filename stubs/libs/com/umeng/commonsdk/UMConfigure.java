// Stand-in for the Umeng common SDK (not served by the registry): only the members this app calls.
package com.umeng.commonsdk;

import android.content.Context;

/** Umeng start-up: the settings are only kept, as this build reports to no Umeng service. */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    static int deviceType;
    static String appKey;
    static boolean logEnabled;

    private UMConfigure() {
    }

    public static void init(Context context, int type, String key) {
        deviceType = type;
        appKey = key;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
