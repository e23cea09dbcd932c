package com.example.eastsound.util;

import android.content.Context;

import com.example.eastsound.R;

/**
 * Invites the child (by name) to take the pronunciation test; confirm starts it (the caller does).
 */
public class PronunciationDialogUtils {

    public static void showPronunciationDialog(Context context, String username, DialogUtils.ActionDialogCallback callback) {
        DialogUtils.show(context, context.getString(R.string.base_pronunciation_title),
                context.getString(R.string.base_pronunciation_content, username == null ? "" : username),
                context.getString(R.string.base_pronunciation_later), context.getString(R.string.base_pronunciation_go),
                callback);
    }
}
