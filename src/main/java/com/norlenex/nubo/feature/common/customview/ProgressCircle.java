/*
 * Draws a progress ring centred in the view's padded area. It draws a full background circle
 * first, then a progress arc from the top whose sweep is the clamped progress as a share of 360
 * degrees. The colour and progress setters only change a paint or the stored value and then
 * invalidate, so the next onDraw repaints from that state.
 */
package com.norlenex.nubo.feature.common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 100.
 */
public class ProgressCircle extends View {

    private static final int MAX_PROGRESS = 100;
    private static final float STROKE_DP = 3f;

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private int progress;

    public ProgressCircle(Context context) {
        this(context, null);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width in pixels is 3 dp times the screen density, so 6 px at density 2; both
        // paints share it.
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{progressPaint, backgroundPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            // A butt cap ends the arc exactly at its sweep angle, with no rounded end reaching
            // past it.
            paint.setStrokeCap(Paint.Cap.BUTT);
        }
        progressPaint.setColor(Color.WHITE);
        backgroundPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * The filled part and the rest of the ring.
     */
    public void setColors(int progressColor, int backgroundColor) {
        progressPaint.setColor(progressColor);
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // Clamping keeps the sweep within one turn: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so pulling the bounds in by half its width keeps the
        // whole stroke inside the square.
        float inset = progressPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square in the padded area: width 200, height 100 and no padding give size
        // 100 and left 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(bounds, 0f, 360f, false, backgroundPaint);
        // Android puts 0 degrees at three o'clock, so -90 starts at the top. Progress 25 sweeps 90
        // degrees clockwise over the background circle drawn just before.
        canvas.drawArc(bounds, -90f, 360f * progress / MAX_PROGRESS, false, progressPaint);
    }
}
