package com.example.eastsound.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A pop-up that slides in at the bottom of the screen with the caller's view (the caller wires
 * its buttons). While it shows, the window of dimActivity is dimmed.
 */
public class PopWindows {
    private final Activity dimActivity;
    private final PopupWindow popupWindow;

    public PopWindows(Context context, Activity dimActivity, View contentView) {
        this.dimActivity = dimActivity;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
            }
        });
    }

    public void showPopWindowBottom() {
        if (dimActivity.isFinishing()) {
            return;
        }
        popupWindow.showAtLocation(dimActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setAlpha(0.5f);
    }

    /** Closes the pop-up and takes the dimming away. */
    public void cleanPopAlpha() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        setAlpha(1f);
    }

    private void setAlpha(float alpha) {
        WindowManager.LayoutParams params = dimActivity.getWindow().getAttributes();
        params.alpha = alpha;
        dimActivity.getWindow().setAttributes(params);
    }
}
