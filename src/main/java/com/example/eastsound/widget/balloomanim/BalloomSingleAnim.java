package com.example.eastsound.widget.balloomanim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.example.eastsound.widget.shinebutton.SimpleAnimatorListener;

import java.util.Random;

/**
 * Lets the blown-up balloon fly away: addHeart() floats the given ImageView up through the
 * area (width x height) with a sideways sway while it fades out. At the end the view is put back
 * in place, still transparent (the caller restores its alpha), and animEnd() is called.
 */
public class BalloomSingleAnim {

    public interface MyAnimEndListener {
        void animEnd();
    }

    private final int width;
    private final int height;
    private final ImageView balloon;
    private MyAnimEndListener myAnimEndListener;

    public BalloomSingleAnim(Context context, int width, int height, ImageView balloon) {
        this.width = width;
        this.height = height;
        this.balloon = balloon;
    }

    public void setMyAnimEndListener(MyAnimEndListener listener) {
        this.myAnimEndListener = listener;
    }

    public void addHeart() {
        float sway = width / 6f * (new Random().nextBoolean() ? 1 : -1);
        ObjectAnimator up = ObjectAnimator.ofFloat(balloon, "translationY", 0, -height);
        up.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator side = ObjectAnimator.ofFloat(balloon, "translationX", 0, sway, -sway / 2, sway / 3);
        ObjectAnimator fade = ObjectAnimator.ofFloat(balloon, "alpha", 1f, 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(up, side, fade);
        set.setDuration(2500);
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                balloon.setTranslationX(0);
                balloon.setTranslationY(0);
                if (myAnimEndListener != null) {
                    myAnimEndListener.animEnd();
                }
            }
        });
        set.start();
    }
}
