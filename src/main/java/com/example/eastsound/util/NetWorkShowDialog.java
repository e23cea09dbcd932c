package com.example.eastsound.util;

import android.content.Context;

/**
 * Shows DialogUtils' network dialog on the given screen, unless one is already showing.
 */
public class NetWorkShowDialog {

    public static void showNetworkErrorDialog(Context context) {
        if (context == null || DialogUtils.isNetworkDialogShowing()) {
            return;
        }
        DialogUtils.showNetworkErrorDialog(context, null);
    }
}
