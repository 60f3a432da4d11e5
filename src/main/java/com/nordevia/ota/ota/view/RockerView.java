/*
 * Draws one stick from two values that setTestX_YValue stores. A light base circle fills the
 * smaller side of the view, and a dark knob one third of its radius is offset from the centre in
 * proportion to each value's distance from 128.
 */
package com.nordevia.ota.ota.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A stick of the controller: its base and its knob, placed where the test-mode data puts the
 * stick (each axis 0..255, 128 at the centre).
 */
public class RockerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int testX = 128;
    private int testY = 128;

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTestX_YValue(int x, int y) {
        testX = x;
        testY = y;
        // Asks for a redraw, so onDraw picks up the new values on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float knob = radius / 3;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.DKGRAY);
        // The knob centre moves at most radius − knob, which keeps the knob inside the base. In a
        // 300-px view, radius is 150, knob 50 and travel 100: x = 0 puts the knob 100 px left of
        // centre and x = 255 puts it 99.2 px right. Canvas y grows downward, so a larger y moves
        // the knob down.
        float travel = radius - knob;
        canvas.drawCircle(cx + (testX - 128) / 128f * travel, cy + (testY - 128) / 128f * travel, knob, paint);
    }
}
