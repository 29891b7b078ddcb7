/*
 * Draws a progress ring: a light grey full circle, a coloured arc over it for the percent set, and
 * the label centred inside; setProgress stores both and redraws.
 */
package com.cmcc.childweightmanagement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cmcc.childweightmanagement.R;

/**
 * A ring whose arc covers percent/100 of the circle, clockwise from the top, with a label in the
 * centre.
 */
public class TasksCompletedView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    /**
     * Not clamped; the sweep is 360 × percent / 100, so 25 gives 90 degrees.
     */
    private int percent;
    private String label = "";

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int percent, String label) {
        this.percent = percent;
        this.label = label;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 120 dp square by default, e.g. 240 px at density 2; an exact size from the layout
        // wins.
        int size = (int) (120 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 8 * density;
        // Taking a whole stroke off the half-size keeps the stroke, which straddles the radius,
        // inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int color = getResources().getColor(R.color.basic_green);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(color);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Angles run clockwise from three o'clock, so -90 starts the arc at the top.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        // The text scales with the ring, and half of ascent plus descent is taken off so the
        // label's middle sits on cy.
        paint.setTextSize(radius * 0.45f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(label, cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }
}
