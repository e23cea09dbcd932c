/*
 * Builds five fixed-size star ImageViews in a horizontal row, each with a click handler that
 * carries its own score from 1 to 5. A tap fills stars up to that score through setStar and
 * reports it, unless commented is set. setStar can also be called directly to show a rating, and
 * setCommented sets the flag and also turns clicks on every star off or on.
 */
package com.example.eastsound.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.eastsound.R;

/**
 * Five stars in a row. Tapping star n sets the rating to n and tells the listener; once
 * setCommented(true) is called the stars only show the rating.
 */
public class MyRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private OnRatingChangeListener onRatingChangeListener;
    private boolean commented;

    public interface OnRatingChangeListener {
        void onRatingChange(MyRatingBar ratingBar, float touchRatingScore);
    }

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = SizeUtil.dp2px(context, 24);
        int margin = SizeUtil.dp2px(context, 4);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView iv = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A final copy of i + 1 gives each listener its own value, so the first star reports 1
            // and the last reports 5.
            final int score = i + 1;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is checked here as well as through setClickable, so the rating
                    // cannot change while commented even if a star becomes clickable again.
                    if (commented) {
                        return;
                    }
                    setStar(score);
                    if (onRatingChangeListener != null) {
                        // The listener receives a float, but a tap always gives a whole number.
                        onRatingChangeListener.onRatingChange(MyRatingBar.this, score);
                    }
                }
            });
            addView(iv, lp);
        }
        // The bar starts with all stars empty.
        setStar(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    /** Shows the rating: stars up to the rounded score are filled. */
    public void setStar(float star) {
        // The value is clamped to 0..5 and then rounded half up: 3.5 fills 4 stars, 3.4 fills 3,
        // -1 fills none and 7 fills all. Children 0 to 4 must be the stars for the cast to hold.
        int filled = Math.round(Math.max(0, Math.min(STAR_COUNT, star)));
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < filled ? R.mipmap.star_filled : R.mipmap.star_not_filled);
        }
    }

    /** true: the rating is final and taps are ignored. */
    public void setCommented(boolean commented) {
        this.commented = commented;
        for (int i = 0; i < STAR_COUNT; i++) {
            getChildAt(i).setClickable(!commented);
        }
    }
}
