/*
 * Shows a background image with tappable target markers laid over it, and flags wrong taps.
 * setImgBg sizes the image and an overlay container to the same pixel size, then builds one marker
 * per entry in the points list, placed by its fractional position. A tap on a marker or on empty
 * overlay space runs only while canClick is true, canUseCound is positive and no animation is
 * running. It then plays a scale pulse and reports through PointClickListener: pointClick for a
 * marker, errorClick for an error marker added at the tap.
 */
package com.example.eastsound.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.bean.PointSimple;
import com.example.eastsound.widget.shinebutton.SimpleAnimatorListener;

import java.util.List;

public class FindErrorImageLayout extends FrameLayout implements View.OnTouchListener {

    Context mContext;
    FrameLayout layouPoints;
    ImageView imgBg;
    List<PointSimple> points;
    private int currentWidth;
    private int currentHeight;
    private PointClickListener pointClickListener;
    /**
     * Remaining tries as set by the caller; nothing here decrements it. At zero or below, any tap
     * calls finishClick instead of being handled.
     */
    private int canUseCound = 0;
    /**
     * True from an accepted tap until its pulse animation ends, so a second tap during the 550 ms
     * of delay and animation is ignored.
     */
    private boolean touchFlag = false;
    /**
     * Gate that the caller opens with setCanClick(true). Each accepted tap closes it again and
     * nothing here reopens it, so the caller must call setCanClick(true) before the next tap
     * counts.
     */
    private boolean canClick = false;

    public FindErrorImageLayout(Context context) {
        this(context, null);
    }

    public FindErrorImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindErrorImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = inflate(mContext, R.layout.layout_imgview_find_error_point, this);
        imgBg = (ImageView) view.findViewById(R.id.imgBg);
        layouPoints = (FrameLayout) view.findViewById(R.id.layouPoints);
        // The listener goes on the overlay, not on this layout, so touch coordinates are relative
        // to the image area that currentWidth and currentHeight describe. Taps on markers are
        // taken by the markers' own click listeners.
        layouPoints.setOnTouchListener(this);
    }

    /**
     * Call setPoints first, because addPoints iterates the list.
     */
    public void setImgBg(int imgWidth, int imgHeight, String path) {
        this.currentWidth = imgWidth;
        this.currentHeight = imgHeight;
        //先设置图片的大小
        ViewGroup.LayoutParams params = imgBg.getLayoutParams();
        params.width = imgWidth;
        params.height = imgHeight;
        imgBg.setLayoutParams(params);
        Glide.with(mContext).load(path).asBitmap().into(imgBg);
        //再设置点的容器
        ViewGroup.LayoutParams pointsParams = layouPoints.getLayoutParams();
        pointsParams.width = imgWidth;
        pointsParams.height = imgHeight;
        layouPoints.setLayoutParams(pointsParams);
        addPoints();
    }

    public void setCanUseCound(int canUseCound) {
        this.canUseCound = canUseCound;
    }

    public void setPoints(List<PointSimple> points) {
        this.points = points;
    }

    /**
     * Rebuilds the markers after the list has changed. Before any setImgBg call, both sizes are
     * zero, so every marker lands at 0,0.
     */
    public void noticePoints() {
        addPoints();
    }

    private void addPoints() {
        int imgWidth = currentWidth;
        int imgHeight = currentHeight;
        // Clearing first keeps repeated calls from stacking markers. It also removes any error
        // markers that onTouch added.
        layouPoints.removeAllViews();
        for (int i = 0; i < points.size(); i++) {
            double widthScale = points.get(i).getWidthScale();
            double heightScale = points.get(i).getHeightScale();
            final RelativeLayout viewContent = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_img_sure_point, this, false);
            final ImageView im_point = (ImageView) viewContent.findViewById(R.id.im_point);
            // The tag holds the marker's index into points. After the marker is found it is set to
            // -1, and the click handler then ignores it.
            im_point.setTag(i);
            points.get(i).setIm_point(im_point);
            im_point.setVisibility(VISIBLE);
            im_point.setBackgroundResource(R.drawable.bg_transparent_border_ovil);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewContent.getLayoutParams();
            // For example, a widthScale of 0.25 on an 800 px image gives a leftMargin of 200. The
            // cast truncates, so 0.333 × 800 = 266.4 gives 266.
            params.leftMargin = ((int) (imgWidth * widthScale));
            params.topMargin = ((int) (imgHeight * heightScale));
            im_point.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canClick) {
                        return;
                    }
                    // This check runs before the found-marker check, so once tries run out even an
                    // already found marker reports finishClick.
                    if (canUseCound <= 0) {
                        if (pointClickListener!=null){
                            pointClickListener.finishClick();
                        }
                        return;
                    }
                    int index = (int) im_point.getTag();
                    if (index == -1 || touchFlag) {
                        return;
                    }
                    canClick = false;
                    touchFlag = true;
                    // The border turns green at once, while the listener only hears about the tap
                    // after the pulse ends.
                    im_point.setBackgroundResource(R.drawable.bg_green_border_ovil);
                    AnimatorSet animatorSet = new AnimatorSet();
                    // Pulses the marker to twice its size and back over 500 ms, with both axes
                    // animated together.
                    ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(viewContent, "scaleY", 1f, 1.5f, 2f, 1.5f, 1f);
                    ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(viewContent, "scaleX", 1f, 1.5f, 2f, 1.5f, 1f);
                    animatorSet.playTogether(objectAnimatorY, objectAnimatorX);
                    animatorSet.setDuration(500);
                    animatorSet.setStartDelay(50);
                    animatorSet.addListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // touchFlag is cleared even when no listener is set. In that case the
                            // tag stays as it is and the marker can be picked again.
                            touchFlag = false;
                            if (pointClickListener != null) {
                                // The listener gets the point before its tag is cleared. The point
                                // is retired only when a listener is set. Disabled but still
                                // clickable, it keeps taking its taps, so they do not reach the
                                // container as errors.
                                pointClickListener.pointClick(points.get((int) im_point.getTag()),im_point);
                                im_point.setTag(-1);
                                im_point.setClickable(true);
                                im_point.setEnabled(false);
                            }
                        }
                    });
                    animatorSet.start();
                }
            });
            layouPoints.addView(viewContent, params);
        }
    }

    public void setPointClickListener(PointClickListener pointClickListener) {
        this.pointClickListener = pointClickListener;
    }

    public interface PointClickListener {
        void pointClick(PointSimple point,View view);

        void errorClick(View view);

        void finishClick();
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * Adds an error marker where the overlay was touched. It uses the same gates as a marker tap,
     * and onTouch fires for each event that reaches this listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!canClick) {
            return false;
        }
        if (canUseCound <= 0) {
            if (pointClickListener!=null){
                pointClickListener.finishClick();
            }
            return false;
        }
        if (touchFlag) {
            return false;
        }
        // Both flags change before the error marker is added, so further events of the same
        // gesture stop at the checks above.
        canClick = false;
        touchFlag = true;
        final RelativeLayout viewContent = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_img_error_point, this, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewContent.getLayoutParams();
        // widthDp is half the error marker's size in pixels: left = x − widthDp puts the centre of
        // a marker 2·widthDp wide on the touch.
        int widthDp = SizeUtil.dp2px(mContext, 30);
        int left;
        int top;
        // Worked example with width 600 and widthDp 90. A touch at x=550 gives 550+90 > 600, so
        // left = 600 − 180 = 420. A touch at x=50 is under 90, so left = 0. A touch at x=300 gives
        // left = 210.
        if (motionEvent.getX() + widthDp > currentWidth) {
            left = currentWidth - widthDp * 2;
        } else if (motionEvent.getX() < widthDp) {
            left = 0;
        } else {
            left = (int) (motionEvent.getX() - widthDp);
        }
        // This is the final upper bound on left, whichever branch ran, so the marker's right edge
        // never passes currentWidth.
        if (left > currentWidth - widthDp * 2) {
            left = currentWidth - widthDp * 2;
        }
        // Same clamping as for left, applied to the vertical position against currentHeight.
        if (motionEvent.getY() + widthDp > currentHeight) {
            top = currentHeight - widthDp * 2;
        } else if (motionEvent.getY() < widthDp) {
            top = 0;
        } else {
            top = (int) (motionEvent.getY() - widthDp);
        }
        if (top > currentHeight - widthDp * 2) {
            top = currentHeight - widthDp * 2;
        }
        Log.e("kashdfkss", "============" + left * 1.0f/currentWidth);
        Log.e("kashdfkss", "============" + top * 1.0f/currentHeight);
        params.leftMargin = left;
        params.topMargin = top;
        final ImageView im_point = (ImageView) viewContent.findViewById(R.id.im_point);
        layouPoints.addView(viewContent, params);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(viewContent, "scaleY", 1f, 1.5f, 2f, 1.5f, 1f);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(viewContent, "scaleX", 1f, 1.5f, 2f, 1.5f, 1f);
        animatorSet.playTogether(objectAnimatorY, objectAnimatorX);
        animatorSet.setDuration(500);
        animatorSet.setStartDelay(50);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                touchFlag = false;
                // errorClick fires 200 ms after the pulse ends and receives the error marker view
                // itself.
                viewContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pointClickListener != null) {
                            pointClickListener.errorClick(viewContent);
                        }
                    }
                }, 200);

            }
        });
        animatorSet.start();
        // Returns false in every case, so this listener never consumes the event.
        return false;
    }
}
