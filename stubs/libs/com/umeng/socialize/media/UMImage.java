// Stand-in for the Umeng share SDK (not served by the registry): only the members this app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** An image to share: a drawable resource or a bitmap. */
public class UMImage {
    final int resId;
    final Bitmap bitmap;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.resId = 0;
        this.bitmap = bitmap;
    }

    /** Keeps the bitmap as a PNG in dir; false when there is none or it cannot be written. */
    public boolean keepIn(File dir) {
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(File.createTempFile("image", ".png", dir))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
