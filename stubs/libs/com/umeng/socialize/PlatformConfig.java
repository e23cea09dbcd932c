// Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls.
package com.umeng.socialize;

/** Platform credentials: stored only, as no share or sign-in service runs in this build. */
public final class PlatformConfig {
    static String weixinId;
    static String weixinSecret;
    static String qqZoneId;
    static String qqZoneKey;
    static String qqFileProvider;

    private PlatformConfig() {
    }

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }
}
