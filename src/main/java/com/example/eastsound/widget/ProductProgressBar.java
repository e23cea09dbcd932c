/*
 * Measures a bar 20dp high by default and draws everything from its fields in onDraw: a rounded
 * track, a rounded coloured fill that covers progress / maxProgress of the width, the tip text,
 * and the value text. The setters replace nulls and out-of-range numbers and then request a
 * redraw.
 */
package com.example.eastsound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar: grey track, a coloured part for progress / max, the tip text inside on the
 * left and the value with its unit at the end of the coloured part.
 */
public class ProductProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String textTip = "";
    private String unitStr = "";
    private int maxProgress = 100;
    private float progress;

    public ProductProgressBar(Context context) {
        this(context, null);
    }

    public ProductProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setColor(Color.parseColor("#92CA3C"));
    }

    public void setTextTip(String textTip) {
        this.textTip = textTip == null ? "" : textTip;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // A zero or negative max becomes 1, so the division in onDraw never divides by zero.
        this.maxProgress = maxProgress <= 0 ? 1 : maxProgress;
        invalidate();
    }

    public void setUnitStr(String unitStr) {
        this.unitStr = unitStr == null ? "" : unitStr;
        invalidate();
    }

    public void setProgress(float progress) {
        // Negative values become 0. Values above max are kept for the label, while the fill is
        // capped at max.
        this.progress = Math.max(0, progress);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 20dp unless the parent fixes it or limits it to less.
        int h = resolveSize(SizeUtil.dp2px(getContext(), 20), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // A width of 300 with progress 40 and max 100 gives end 120. Progress 150 is capped at
        // 100, which gives end 300.
        float end = w * Math.min(progress, maxProgress) / maxProgress;
        if (end > 0) {
            // The fill is at least h wide so that small progress still draws a full round cap; end
            // 5 with h 20 draws a fill 20 wide.
            rect.set(0, 0, Math.max(end, h), h);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
        // The text is 45% of the height, capped at 14dp.
        textPaint.setTextSize(Math.min(h * 0.45f, SizeUtil.dp2px(getContext(), 14)));
        // ascent is negative and descent positive, so subtracting their mean from the mid-height
        // centres the text vertically.
        float baseline = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        float pad = radius;
        // The tip is drawn white only when the fill reaches past its left padding; otherwise it is
        // dark grey on the track.
        textPaint.setColor(end > pad ? Color.WHITE : Color.DKGRAY);
        canvas.drawText(textTip, pad, baseline, textPaint);
        String value = formatValue() + unitStr;
        float valueWidth = textPaint.measureText(value);
        float tipEnd = pad + textPaint.measureText(textTip) + pad;
        // The value is drawn white inside the fill, ending one pad before the fill's end, when
        // that position clears the tip. Otherwise it is drawn dark grey just after the fill end or
        // the tip, whichever is further right, and pulled back so it ends pad / 2 before the right
        // edge.
        if (end - pad - valueWidth >= tipEnd) {
            textPaint.setColor(Color.WHITE);
            canvas.drawText(value, end - pad - valueWidth, baseline, textPaint);
        } else {
            textPaint.setColor(Color.DKGRAY);
            canvas.drawText(value, Math.min(Math.max(end, tipEnd) + pad / 2, w - valueWidth - pad / 2), baseline, textPaint);
        }
    }

    private String formatValue() {
        // Whole values print without decimals (40 gives "40"), and others use one decimal (42.35
        // gives "42.4"). The format uses the default locale, so the decimal separator may be a
        // comma.
        return progress == (int) progress ? String.valueOf((int) progress) : String.format("%.1f", progress);
    }
}
