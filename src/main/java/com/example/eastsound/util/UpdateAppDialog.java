package com.example.eastsound.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.example.eastsound.R;
import com.example.eastsound.bean.AndroidUpdateBean;

/**
 * New-version prompts. "Update" opens the app's page in the store; the forced one cannot be closed.
 */
public class UpdateAppDialog {

    public interface ActionDialogCallback {
        void onConfirmClick();

        void onCancelClick();
    }

    public static void forcedDialog(final Activity activity, AndroidUpdateBean bean) {
        // A one-element array lets the anonymous callback reach the dialog that DialogUtils.show
        // returns, because that dialog only exists after the callback has been built.
        final Dialog[] holder = new Dialog[1];
        holder[0] = DialogUtils.show(activity, activity.getString(R.string.base_update_title),
                activity.getString(R.string.base_update_forced_content, bean.getVersion()), null,
                activity.getString(R.string.base_update_now), new DialogUtils.ActionDialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        openStore(activity);
                        // stays up: the app cannot be used without updating
                        if (holder[0] != null && !activity.isFinishing()) {
                            // The isFinishing check keeps the dialog from being shown again for an
                            // activity that is closing.
                            holder[0].show();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
        // setCancelable(false) blocks dismissal by the back button and by outside taps, so the
        // update button is the only action left.
        if (holder[0] != null) {
            holder[0].setCancelable(false);
        }
    }

    public static void commonDialog(final Activity activity, AndroidUpdateBean bean, final ActionDialogCallback callback) {
        DialogUtils.show(activity, activity.getString(R.string.base_update_title),
                activity.getString(R.string.base_update_content, bean.getVersion()),
                activity.getString(R.string.base_update_later), activity.getString(R.string.base_update_now),
                new DialogUtils.ActionDialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        // The store is opened before the caller hears the confirm, and a null
                        // callback is allowed for both choices.
                        openStore(activity);
                        if (callback != null) {
                            callback.onConfirmClick();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        if (callback != null) {
                            callback.onCancelClick();
                        }
                    }
                });
    }

    private static void openStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
