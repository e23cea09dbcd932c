/*
 * Reports and clears the app's cache by walking the internal cache directory and, when external
 * storage is mounted, the external one. getTotalCacheSize and clearAllCache both take their roots
 * from cacheDirs, so they always cover the same directories.
 */
package com.example.eastsound.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache directories (internal and external).
 */
public class DataCleanManager {

    /** Total cache size, formatted like "0.0KB", "1.2MB" or "1.0GB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        // Sizes of both roots are summed in bytes before any unit is picked, so the label reflects
        // the combined total.
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        // The unit is the largest of KB, MB and GB that keeps the value under 1024: 1536 bytes
        // gives kb 1.5 and "1.5KB"; 1572864 bytes gives kb 1536, then mb 1.5 and "1.5MB".
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024.0);
    }

    /** Deletes everything inside the cache directories (the directories themselves stay). */
    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            // listFiles returns null for an unreadable or vanished directory, which is skipped
            // rather than failing.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static File[] cacheDirs(Context context) {
        File external = null;
        // The external directory is only asked for while storage is mounted; getExternalCacheDir
        // can still return null, which leaves just the internal directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            external = context.getExternalCacheDir();
        }
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }

    private static long sizeOf(File file) {
        // A null or missing path counts as zero bytes rather than failing the total.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // Directories recurse over their children; a null listing adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Deletion is post-order because a directory can only be deleted once it is empty; a plain
        // file has a null listing and is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
