// Stand-in for the Umeng analytics SDK (not served by the registry): only the members this app calls.
package com.umeng.analytics;

/** Page statistics: this build sends none, it only keeps the chosen collection mode. */
public final class MobclickAgent {
    private static PageMode pageMode;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public enum PageMode {
        MANUAL
    }
}
