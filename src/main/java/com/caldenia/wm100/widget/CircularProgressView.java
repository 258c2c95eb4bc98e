/*
 * Draws a 270° arc that spins by redrawing itself. While running, each onDraw turns the arc 10°
 * and asks for another draw 30 ms later, so startSearch only needs one invalidate to start the
 * loop.
 */
package com.caldenia.wm100.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An endless circular spinner: startSearch turns an arc, stopSearch stops it.
 */
public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean running;
    private float angle;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.rgb(30, 90, 200));
    }

    public void startSearch() {
        running = true;
        invalidate();
    }

    public void stopSearch() {
        // The next draw shows the arc at its last angle and schedules no further draw, so the
        // spinner stops where it is.
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by the stroke width so that the stroke is not clipped at the view's
        // edges.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 270, false, paint);
        if (running) {
            // 350 wraps to 0. At 10° every 30 ms, one full turn takes 36 frames, about 1.08 s.
            angle = (angle + 10) % 360;
            postInvalidateDelayed(30);
        }
    }
}
