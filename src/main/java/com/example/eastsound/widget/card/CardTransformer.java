package com.example.eastsound.widget.card;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer for the question cards. Type 5 shows the next cards as a stack behind the
 * current one (smaller and lower); the current card slides off to the left. Any other type is
 * the plain slide.
 */
public class CardTransformer implements ViewPager.PageTransformer {

    public static final int TYPE_STACK = 5;
    private static final int STACK_COUNT = 3;
    private static final float SCALE_STEP = 0.06f;
    private static final float OFFSET_STEP = 0.06f;

    private int type;

    /** Sets the animation and returns the offscreen page limit it needs. */
    public int setTransformerType(int type) {
        this.type = type;
        return type == TYPE_STACK ? STACK_COUNT : 1;
    }

    @Override
    public void transformPage(View page, float position) {
        if (type != TYPE_STACK) {
            page.setTranslationX(0);
            page.setTranslationY(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(1);
            return;
        }
        if (position <= 0) {
            // The current card, and cards leaving to the left, move with the pager.
            page.setTranslationX(0);
            page.setTranslationY(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(1);
        } else {
            // Cards to the right are held in place behind the current one.
            float scale = 1 - SCALE_STEP * position;
            page.setTranslationX(-page.getWidth() * position);
            page.setTranslationY(page.getHeight() * OFFSET_STEP * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(position >= STACK_COUNT ? 0 : 1);
        }
    }
}
