package com.example.eastsound.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;

/**
 * A small spinner with a message, shown while a submission runs. There is only one such dialog,
 * shared with LoadingDialogLanUtil, so either class's dismiss closes it.
 */
public class LoadingDialogUtil {
    private static Dialog dialog;

    public static void showMessageProgressDialog(Activity activity, String message) {
        dismissProgressDialog();
        if (DialogUtils.host(activity) == null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_base_loading, null);
        ((TextView) view.findViewById(R.id.tv_loading_msg)).setText(message);
        dialog = new Dialog(activity, R.style.BaseLoadingDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissProgressDialog() {
        DialogUtils.dismiss(dialog);
        dialog = null;
    }
}
