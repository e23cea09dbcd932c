/*
 * Forces one fixed duration and a quintic ease-out curve on every scroll a ViewPager starts, by
 * putting itself in place of the pager's private scroller through reflection. Call
 * initViewPagerScroll once per pager. setScrollDuration can still change the duration afterwards,
 * because both startScroll overloads read the field when each scroll begins.
 */
package com.example.eastsound.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A Scroller with a fixed duration, put into a ViewPager so that page changes made in code
 * (setCurrentItem) slide slowly.
 */
public class ViewPagerScroller extends Scroller {

    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Quintic ease-out: shifting t to t-1 gives (t-1)^5+1, which is 0 at t=0 and 1 at t=1.
            // At t=0.5 it is 1-0.03125=0.96875, so most of the distance is covered early.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private int scrollDuration = 800;

    public ViewPagerScroller(Context context) {
        super(context, INTERPOLATOR);
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager asks for is ignored, so every scroll started through this
        // scroller takes scrollDuration milliseconds.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    /** Replaces the pager's private scroller with this one. */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // The field is looked up by name. If it is missing or cannot be set, the exception is
            // printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
