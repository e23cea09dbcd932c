/*
 * Spawns one ImageView per addHeart call at the bottom centre and moves it along a cubic Bézier
 * curve to a random point on the top edge, fading it out as the animation progresses. Each balloon
 * has its own ValueAnimator. The view is added before its animation starts and removed in the end
 * listener, so balloons in flight at the same time are separate children. The shared Random picks
 * the end point, both control points and the duration.
 */
package com.example.eastsound.widget.balloomanim;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.eastsound.R;
import com.example.eastsound.widget.SizeUtil;
import com.example.eastsound.widget.shinebutton.SimpleAnimatorListener;

import java.util.Random;

/**
 * Floats small balloons from the bottom middle to the top along random curves; each fades out
 * and is removed when it arrives.
 */
public class PeriscopeLayout extends FrameLayout {

    /**
     * addHeart maps any index onto this array, negative ones included.
     */
    private static final int[] IMAGES = {R.mipmap.ballon_big_red, R.mipmap.ballon_big_white, R.mipmap.ballon_big_blue};
    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        this(context, null);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts one balloon; index picks its colour. */
    public void addHeart(int index) {
        int w = getWidth();
        int h = getHeight();
        // Before the first layout the size is zero and no path can be computed, so the call does
        // nothing.
        if (w == 0 || h == 0) {
            return;
        }
        final ImageView iv = new ImageView(getContext());
        // Math.abs keeps the array index non-negative: index -4 gives 4 % 3 = 1, the second image.
        iv.setImageResource(IMAGES[Math.abs(index) % IMAGES.length]);
        final int iw = SizeUtil.dp2px(getContext(), 24);
        final int ih = SizeUtil.dp2px(getContext(), 36);
        addView(iv, new LayoutParams(iw, ih));
        PointF start = new PointF((w - iw) / 2f, h - ih);
        // The x of the end and control points ranges over 0..w-iw-1 so the balloon stays inside
        // horizontally. Math.max(1, ...) keeps nextInt's bound positive when the layout is no
        // wider than the balloon.
        PointF end = new PointF(random.nextInt(Math.max(1, w - iw)), 0);
        // Control points at two thirds and one third of the height pull the curve through random x
        // positions, so each balloon takes its own path.
        final PointF c1 = new PointF(random.nextInt(Math.max(1, w - iw)), h * 0.66f);
        final PointF c2 = new PointF(random.nextInt(Math.max(1, w - iw)), h * 0.33f);
        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float t, PointF p0, PointF p3) {
                // Cubic Bézier B(t)=u³P0+3u²tC1+3ut²C2+t³P3 with u=1-t. The endpoints come from
                // ofObject, the control points from the enclosing method.
                float u = 1 - t;
                return new PointF(
                        u * u * u * p0.x + 3 * u * u * t * c1.x + 3 * u * t * t * c2.x + t * t * t * p3.x,
                        u * u * u * p0.y + 3 * u * u * t * c1.y + 3 * u * t * t * c2.y + t * t * t * p3.y);
            }
        }, start, end);
        // The duration falls between 2000 and 2799 ms.
        animator.setDuration(2000 + random.nextInt(800));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                iv.setX(p.x);
                iv.setY(p.y);
                // Alpha follows the animated fraction down to 0 at the end, so the view is already
                // invisible when it is removed.
                iv.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback also runs after a cancel, so a cancelled balloon is removed
                // too.
                removeView(iv);
            }
        });
        animator.start();
    }
}
