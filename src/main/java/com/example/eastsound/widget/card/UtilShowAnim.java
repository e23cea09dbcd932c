package com.example.eastsound.widget.card;

import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

/**
 * Plays the entrance of the card pager: the cards grow and brighten into place.
 */
public class UtilShowAnim {

    public UtilShowAnim(ViewPager viewPager) {
        viewPager.setAlpha(0.5f);
        viewPager.setScaleX(0.92f);
        viewPager.setScaleY(0.92f);
        viewPager.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(400)
                .setInterpolator(new DecelerateInterpolator()).start();
    }
}
