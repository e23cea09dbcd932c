// Stand-in for youth banner 1.4 (not served by the registry): only the members this app calls.
package com.youth.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/** Page animations for Banner.setBannerAnimation. */
public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> ScaleInOut = ScaleInOutTransformer.class;

    /** The page leaving shrinks towards its outer edge while the one coming in grows. */
    public static class ScaleInOutTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setPivotY(page.getHeight() / 2f);
            float scale = position < 0 ? 1f + position : 1f - position;
            scale = Math.max(0f, Math.min(1f, scale));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
