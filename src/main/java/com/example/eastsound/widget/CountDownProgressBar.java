/*
 * Draws a grey ring with a blue arc that grows clockwise while a linear ValueAnimator runs from 0
 * to 1 over the given duration. On each frame the view stores the fraction, works out the whole
 * seconds left and redraws. The end listener reports onFinish only if that run was not cancelled.
 * setDuration cancels any earlier run first, and pause, resume and onDestory act on the current
 * animator.
 */
package com.example.eastsound.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.example.eastsound.widget.shinebutton.SimpleAnimatorListener;

/**
 * A circular countdown: the ring fills over the duration; the listener hears the end and, if
 * counting is on, each new number of remaining whole seconds (3, 2, 1 for 3000 ms).
 */
public class CountDownProgressBar extends View {

    public interface OnChangeListener {
        void onFinish();

        void onChange(int number);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    /**
     * Only onChange depends on this flag; number is still tracked while it is off.
     */
    private boolean shouldCount;
    private int rotate;
    private float fraction;
    /**
     * -1 differs from any count, so the first frame always reports its number.
     */
    private int number = -1;

    public CountDownProgressBar(Context context) {
        this(context, null);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share the same 6dp stroke, so the arc lies exactly on the ring.
        float stroke = SizeUtil.dp2px(context, 6);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#E6E6E6"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#5F85E4"));
    }

    /** true: onChange reports each new number of remaining seconds. */
    public void setShouldCount(boolean shouldCount) {
        this.shouldCount = shouldCount;
    }

    /** Start angle of the arc in degrees, clockwise from the top. */
    public void setRotate(int rotate) {
        this.rotate = rotate;
        invalidate();
    }

    /** Starts (or restarts) a countdown of duration ms. */
    public void setDuration(final int duration, final OnChangeListener listener) {
        // Listeners are removed before cancel, so the old run can neither redraw nor report. Its
        // end listener sees the cancel and skips onFinish.
        onDestory();
        number = -1;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                // For duration 3000: fraction 0 gives 3, fraction 0.5 gives ceil(1.5) = 2, and
                // fraction 1 gives 0, which left > 0 skips. onChange therefore hears 3, 2, 1 and
                // never 0.
                int left = (int) Math.ceil(duration * (1 - fraction) / 1000f);
                if (left != number && left > 0) {
                    number = left;
                    if (shouldCount && listener != null) {
                        listener.onChange(left);
                    }
                }
                invalidate();
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            // This flag belongs to one run. cancel() calls onAnimationCancel before
            // onAnimationEnd, so a cancelled run never reports onFinish.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    public void pause() {
        if (animator != null && animator.isStarted()) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    /** Stops the countdown without calling onFinish. */
    public void onDestory() {
        // fraction is not reset and no redraw is requested, so the last arc stays drawn until the
        // next run's first frame.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke so the stroke stays inside the padded bounds. In a
        // non-square view the ring becomes an ellipse.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, ringPaint);
        // -90 puts the start at twelve o'clock and rotate shifts it clockwise. The sweep is 360 *
        // fraction, so fraction 0.25 draws a quarter from the top to three o'clock.
        canvas.drawArc(oval, -90 + rotate, 360 * fraction, false, arcPaint);
    }
}
