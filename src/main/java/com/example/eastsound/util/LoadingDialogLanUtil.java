package com.example.eastsound.util;

import android.app.Activity;

/**
 * The loading dialog of the landscape screens: the same single dialog as LoadingDialogUtil, so
 * LoadingDialogUtil.dismissProgressDialog() closes it.
 */
public class LoadingDialogLanUtil {

    public static void showMessageProgressDialog(Activity activity, String message) {
        LoadingDialogUtil.showMessageProgressDialog(activity, message);
    }
}
