// Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * Builds a share. No share service exists in this build: share() keeps what is shared (the link's
 * title and address, or the picture as a PNG) in the app's files under share/, then tells the
 * callback it started and succeeded, on the main thread; it fails only when there is nothing to keep.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMImage image;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        final boolean kept = keep();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                if (kept) {
                    listener.onResult(target);
                } else {
                    listener.onError(target, new Throwable("Sharing to " + target + " failed: nothing to share"));
                }
            }
        });
    }

    /** Keeps the link or the picture under the app's files, share/; false when there is nothing to keep. */
    private boolean keep() {
        File dir = new File(activity.getFilesDir(), "share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        return web != null ? web.keepIn(dir) : image != null && image.keepIn(dir);
    }
}
