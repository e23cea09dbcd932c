/*
 * Records each touch gesture, from down to up, as a Stroke (a Path with its own Paint) and draws
 * finished strokes into an ARGB bitmap that onDraw copies to the screen. Undo moves the last
 * stroke to a redo list and repaints the bitmap from scratch; redo draws one stroke back on top.
 * The bitmap is recreated on each size change and refilled from the stroke list, so strokes
 * survive a resize. Pen settings are read only when a stroke starts, so a change applies from the
 * next stroke on.
 */
package com.example.eastsound.widget.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.eastsound.widget.draw.comm.PaintViewCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A finger-drawing surface over the view's background (the picture to colour). Strokes are
 * kept on a transparent offscreen bitmap: the pen paints with its colour and size, the eraser
 * clears pixels so the background shows again. Finished strokes can be undone and redone.
 */
public class Drawing extends View {

    public static final int TYPE_PEN = 1;
    public static final int TYPE_ERASER = 2;

    /**
     * Each stroke keeps the Paint it was started with, so replaying it after later colour, size or
     * type changes looks the same.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    /**
     * Kept in drawing order and replayed first to last, so each eraser stroke clears only what was
     * drawn before it.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Redo stack. It is cleared whenever a new stroke is finished, so redo restores only strokes
     * undone since the last one drawn.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Stroke current;
    private int penColor = Color.RED;
    private int penSize = 25;
    private int penType = TYPE_PEN;
    private float lastX;
    private float lastY;
    private PaintViewCallBack callBack;
    /** The last undo found nothing to undo: the redo that follows it (DrawLanActivity.onResume) is skipped too. */
    private boolean undoWasEmpty;

    public Drawing(Context context) {
        this(context, null);
    }

    public Drawing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(PaintViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setPenSize(int size) {
        this.penSize = size;
    }

    /** 1 pen, 2 eraser. */
    public void setPenType(int type) {
        this.penType = type;
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    public void undo() {
        // Set on every call, so only the undo just before a redo decides whether that redo is
        // skipped.
        undoWasEmpty = strokes.isEmpty();
        if (!undoWasEmpty) {
            // A full repaint is needed because the bitmap holds only pixels: whatever lay under
            // the removed stroke must be drawn again from the list.
            undone.add(strokes.remove(strokes.size() - 1));
            redrawAll();
        }
    }

    public void redo() {
        if (undoWasEmpty) {
            undoWasEmpty = false;
            return;
        }
        if (!undone.isEmpty()) {
            Stroke s = undone.remove(undone.size() - 1);
            strokes.add(s);
            // Drawing on top is enough because the restored stroke becomes the last one. Before
            // the first size change there is no canvas; onSizeChanged replays the stroke later.
            if (bitmapCanvas != null) {
                bitmapCanvas.drawPath(s.path, s.paint);
            }
            invalidate();
        }
    }

    /** Starts over: every stroke and the undo history are dropped. */
    public void addNewDrawing() {
        strokes.clear();
        undone.clear();
        current = null;
        redrawAll();
    }

    private Paint newPaint() {
        // Round joins and caps keep sharp turns and line ends smooth. The stroke width is penSize
        // in pixels.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(penSize);
        if (penType == TYPE_ERASER) {
            // CLEAR makes the covered pixels transparent so the view's background shows through,
            // which is why no colour is set.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            p.setColor(penColor);
        }
        return p;
    }

    private boolean isEraser(Stroke s) {
        // newPaint gives a transfer mode only to eraser paints, so a non-null mode marks an
        // eraser.
        return s.paint.getXfermode() != null;
    }

    private void redrawAll() {
        if (bitmap != null) {
            // Starts from a fully transparent bitmap before the strokes are replayed.
            bitmap.eraseColor(Color.TRANSPARENT);
            for (Stroke s : strokes) {
                bitmapCanvas.drawPath(s.path, s.paint);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // The new bitmap starts empty and is refilled from the stroke list; parts of strokes
            // outside the new bounds are clipped.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            redrawAll();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        // The pen stroke in progress is shown on top until it is finished.
        if (current != null && !isEraser(current)) {
            canvas.drawPath(current.path, current.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused until the first size change has created the bitmap.
        if (bitmapCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a parent such as a pager or scroll view from taking over the gesture
                // mid-stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                current = new Stroke(newPaint());
                current.path.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (callBack != null) {
                    callBack.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                // Quadratic smoothing: the previous point is the control point and the midpoint to
                // the new point is the end. Last (0,0) and new (10,4) curve to (5,2).
                current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                // The growing eraser path is drawn into the bitmap on every move so erasing shows
                // at once; clearing the same pixels again changes nothing.
                if (isEraser(current)) {
                    bitmapCanvas.drawPath(current.path, current.paint);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null) {
                    return false;
                }
                // A tap leaves a dot.
                current.path.lineTo(x + 0.1f, y);
                bitmapCanvas.drawPath(current.path, current.paint);
                strokes.add(current);
                // A finished stroke ends the redo history and resets the empty-undo flag.
                undone.clear();
                undoWasEmpty = false;
                current = null;
                if (callBack != null) {
                    callBack.onHasDraw();
                }
                break;
            default:
                // Other actions, such as a second finger going down, are not handled and leave the
                // current stroke open.
                return false;
        }
        invalidate();
        return true;
    }
}
