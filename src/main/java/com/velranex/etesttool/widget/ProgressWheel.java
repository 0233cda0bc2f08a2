/*
 * A custom view that draws a ring: a full circle in the rim paint and, over it, an arc in the bar
 * paint whose sweep is the progress in degrees, starting from the top. The constructor gives both
 * paints stroke style and the same width from resources, with round caps on the bar. onSizeChanged
 * fits the largest square inside the padding, centred, and stores its bounds for onDraw. The
 * setters change a colour or the progress and call invalidate so onDraw runs again.
 */
package com.velranex.etesttool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velranex.etesttool.R;

/**
 * 描述: 圆环进度条。A full rim circle with the progress drawn over it as an arc clockwise from
 * the top; progress runs 0-360 (degrees).
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private int rimColor;
    private int barColor = Color.parseColor("#006cc9");
    private int progress = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimColor = context.getResources().getColor(R.color.colorPre);
        float width = context.getResources().getDimension(R.dimen.ui_progress_wheel_width);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(rimColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(barColor);
    }

    /**
     * 圆环底色
     */
    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        rimPaint.setColor(rimColor);
        invalidate();
    }

    /**
     * 进度弧的颜色
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;
        barPaint.setColor(barColor);
        invalidate();
    }

    /**
     * 进度, 0-360
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A stroke is centred on its path, so the bounds are inset by half its width to keep the
        // ring inside the view. Example: w=200, h=100, no padding and stroke 10 give size 100,
        // left 50, top 0 and bounds (55, 5, 145, 95).
        float half = rimPaint.getStrokeWidth() / 2;
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        circleBounds.set(left + half, top + half, left + size - half, top + size - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        if (progress > 0) {
            // Angle -90 is twelve o'clock and the sweep runs clockwise, so progress 90 ends at
            // three o'clock; a sweep of 360 or more closes the ring, and zero or negative progress
            // draws no bar.
            canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        }
    }
}
