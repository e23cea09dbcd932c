/*
 * Draws one comet frame per start call: a round glowing head, a triangular tail whose gradient
 * fades toward the tip, and three sparks moving from the head toward the tip. The frame counter
 * drives all motion, so the caller animates the comet by calling start repeatedly. The tail length
 * swings with sin(frame/6), and each spark moves 3% of the tail per frame. end stops drawing and
 * resets the counter.
 */
package com.example.eastsound.widget.flyanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small comet: a bright head with a fading, flickering tail. start(deg) draws the next frame
 * with the head pointing deg degrees clockwise from straight down; end() clears it.
 */
public class Comet extends View {

    private final Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sparkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tail = new Path();
    private boolean running;
    private int degree;
    private int frame;

    public Comet(Context context) {
        this(context, null);
    }

    public Comet(Context context, AttributeSet attrs) {
        super(context, attrs);
        headPaint.setColor(Color.parseColor("#FFF6B0"));
        // The shadow layer gives the head its glow.
        headPaint.setShadowLayer(12, 0, 0, Color.parseColor("#FFD200"));
        sparkPaint.setColor(Color.parseColor("#FFE45C"));
    }

    public void start(int deg) {
        degree = deg;
        running = true;
        // Each call advances the animation by one step, and the angle may change between calls.
        frame++;
        invalidate();
    }

    public void end() {
        running = false;
        frame = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Sizes are fractions of the smaller half-side, so the comet fits the view in both
        // directions.
        float r = Math.min(cx, cy);
        if (r <= 0) {
            return;
        }
        // Before rotation the head sits below the centre and the tail points up, so deg 0 points
        // the head straight down.
        float headY = cy + r * 0.6f;
        float headR = r * 0.16f;
        // The tail tip moves between 0.7r and 0.9r above the centre; frame 0 gives 0.8r.
        float tailEnd = cy - r * (0.8f + 0.1f * (float) Math.sin(frame / 6.0));
        canvas.save();
        // Rotating about the centre turns the head and tail together; save and restore keep the
        // rotation from affecting later drawing.
        canvas.rotate(degree, cx, cy);
        // A new gradient is built each frame because the tail tip moves.
        tailPaint.setShader(new LinearGradient(cx, headY, cx, tailEnd,
                Color.parseColor("#CCFFD200"), Color.TRANSPARENT, Shader.TileMode.CLAMP));
        tail.reset();
        tail.moveTo(cx - headR, headY);
        tail.lineTo(cx, tailEnd);
        tail.lineTo(cx + headR, headY);
        tail.close();
        canvas.drawPath(tail, tailPaint);
        for (int i = 1; i <= 3; i++) {
            // Each spark has a phase of i*33 in a 100-step cycle that advances 3 per frame, and t
            // is its place between head and tip. Frame 1, i 1: (3+33)%100 = 36, so t is 0.36.
            float t = ((frame * 3 + i * 33) % 100) / 100f;
            float sx = cx + (float) Math.sin(frame / 4.0 + i) * headR * (1 - t);
            // Sparks fade and draw in toward the tail's axis as they near the tip.
            sparkPaint.setAlpha((int) (255 * (1 - t)));
            canvas.drawCircle(sx, headY - (headY - tailEnd) * t, headR * 0.25f, sparkPaint);
        }
        // The head is drawn last so it covers the base of the tail and the sparks.
        canvas.drawCircle(cx, headY, headR, headPaint);
        canvas.restore();
    }
}
