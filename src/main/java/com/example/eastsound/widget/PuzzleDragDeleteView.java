/*
 * attach resets the piece's translation and installs a touch listener that holds the piece, the
 * target and the callback. On down it records the finger's offset from the current translation; on
 * move it shifts the piece by translation and reports onMove. On up or cancel, drop compares the
 * piece's on-screen centre with the target's on-screen rectangle.
 */
package com.example.eastsound.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

/**
 * Makes a puzzle piece draggable. Dropped with its centre over the target, the piece is hidden
 * and onDelete is called; dropped elsewhere it springs back to its place and onError is called.
 */
public class PuzzleDragDeleteView implements View.OnTouchListener {

    public interface Callback {
        void onDelete();

        void onMove();

        void onError();
    }

    private final ImageView piece;
    private final ImageView target;
    private final Callback callback;
    private float downX;
    private float downY;

    private PuzzleDragDeleteView(ImageView piece, ImageView target, Callback callback) {
        this.piece = piece;
        this.target = target;
        this.callback = callback;
    }

    public static void attach(ImageView piece, ImageView target, Callback callback) {
        // Cancelling a running spring-back and zeroing the translation makes a re-attached piece
        // start from its layout position.
        piece.animate().cancel();
        piece.setTranslationX(0);
        piece.setTranslationY(0);
        piece.setOnTouchListener(new PuzzleDragDeleteView(piece, target, callback));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                piece.animate().cancel();
                // Subtracting the translation keeps the piece from jumping when it is grabbed away
                // from its place. A raw x of 500 with translation 40 gives downX 460, so a move to
                // raw 510 sets translation 50.
                downX = event.getRawX() - piece.getTranslationX();
                downY = event.getRawY() - piece.getTranslationY();
                // bringToFront draws the piece above its siblings while it is dragged, which
                // changes the child order in the parent.
                piece.bringToFront();
                return true;
            case MotionEvent.ACTION_MOVE:
                piece.setTranslationX(event.getRawX() - downX);
                piece.setTranslationY(event.getRawY() - downY);
                if (callback != null) {
                    callback.onMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped like a release, so a cancel with the centre over
                // the target still counts as a delete.
                drop();
                return true;
            default:
                return false;
        }
    }

    private void drop() {
        int[] p = new int[2];
        // getLocationOnScreen includes the translation, so the centre reflects where the piece has
        // been dragged.
        piece.getLocationOnScreen(p);
        int centerX = p[0] + piece.getWidth() / 2;
        int centerY = p[1] + piece.getHeight() / 2;
        int[] t = new int[2];
        target.getLocationOnScreen(t);
        Rect targetRect = new Rect(t[0], t[1], t[0] + target.getWidth(), t[1] + target.getHeight());
        if (targetRect.contains(centerX, centerY)) {
            // INVISIBLE keeps the piece's layout space. The translation is reset so the piece is
            // back in place if it is shown again.
            piece.setVisibility(View.INVISIBLE);
            piece.setTranslationX(0);
            piece.setTranslationY(0);
            if (callback != null) {
                callback.onDelete();
            }
        } else {
            // The piece springs back over 300 ms with an overshoot, and onError is called right
            // away rather than when the animation ends.
            piece.animate().translationX(0).translationY(0).setDuration(300)
                    .setInterpolator(new OvershootInterpolator()).start();
            if (callback != null) {
                callback.onError();
            }
        }
    }
}
