package com.example.eastsound.widget;

import android.content.Context;

/**
 * Converts dp to pixels with the context's current display density.
 */
public class SizeUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
