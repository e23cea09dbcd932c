/*
 * Builds styled text in which only the middle of three joined strings is coloured orange, enlarged
 * and bolded.
 */
package com.example.eastsound.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Text helpers.
 */
public class TextUtil {

    /** start + middle + end, with the middle part (a number, say) larger, bold and orange. */
    public static CharSequence setTextSpan(String start, String middle, String end) {
        SpannableString text = new SpannableString(start + middle + end);
        // The spans cover exactly the middle part: for start "You got ", middle "12" and end "
        // stars", from is 8 and to is 10. EXCLUSIVE_EXCLUSIVE keeps text later inserted at either
        // edge unstyled.
        int from = start.length();
        int to = from + middle.length();
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8A00")), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 1.5f draws the middle part at one and a half times the surrounding text size.
        text.setSpan(new RelativeSizeSpan(1.5f), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
