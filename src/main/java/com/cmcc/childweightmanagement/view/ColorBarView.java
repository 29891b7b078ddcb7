/*
 * Turns a level label into an index by comparing it with the five level strings, stores that index
 * and redraws. Drawing splits the width into five equal segments below a reserved marker band and
 * prints each level name centred in white. A downward triangle in the chosen level's colour is
 * drawn above that level's segment.
 */
package com.cmcc.childweightmanagement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.cmcc.childweightmanagement.R;

/**
 * The five BMI levels, thin to obesity, as a bar of coloured segments named by level. A triangle
 * over a segment marks the level given to setLevel; a label that is none of the five marks nothing.
 */
public class ColorBarView extends View {

    /**
     * LEVEL_NAMES and LEVEL_COLORS are parallel arrays: index i names and colours the same level,
     * so both must keep the same length and order.
     */
    private static final int[] LEVEL_NAMES = {R.string.thin, R.string.normal,
            R.string.normal_overweight, R.string.overweight, R.string.obesity};
    private static final int[] LEVEL_COLORS = {R.color.thin, R.color.normal,
            R.color.normal_overweight, R.color.overweight, R.color.obesity};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * A value of -1 means no level, and onDraw then skips the triangle.
     */
    private int level = -1;

    public ColorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLevel(String levelName) {
        level = -1;
        for (int i = 0; i < LEVEL_NAMES.length; i++) {
            // The label is compared with the localized strings, so callers must pass the text as
            // the current locale shows it. The loop does not stop at a match, so the last matching
            // index wins.
            if (getResources().getString(LEVEL_NAMES[i]).equals(levelName)) {
                level = i;
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec, falling back to the minimum width when unspecified;
        // height defaults to 36 dp.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (36 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float marker = 8 * density;
        // The band above the bar is the 8 dp marker plus a 2 dp gap, so at density 2 the bar
        // starts at 20 px.
        float top = marker + 2 * density;
        float bottom = getHeight();
        float segment = getWidth() / (float) LEVEL_NAMES.length;
        // Text is 12 dp, capped at 60% of the bar height. At density 2 and a height of 72 px the
        // bar is 52 px, so min(24, 31.2) gives 24 px.
        paint.setTextSize(Math.min(12 * density, (bottom - top) * 0.6f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LEVEL_NAMES.length; i++) {
            paint.setColor(getResources().getColor(LEVEL_COLORS[i]));
            canvas.drawRect(i * segment, top, (i + 1) * segment, bottom, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(getResources().getString(LEVEL_NAMES[i]), (i + 0.5f) * segment,
                    (top + bottom) / 2 - (fm.ascent + fm.descent) / 2, paint);
        }
        if (level >= 0) {
            // Example: a width of 500 gives 100 px segments, so level 2 is marked at x = 250.
            float center = (level + 0.5f) * segment;
            Path triangle = new Path();
            // The base lies along the top edge and the tip points down to the marker height,
            // inside the band above the bar.
            triangle.moveTo(center - marker, 0);
            triangle.lineTo(center + marker, 0);
            triangle.lineTo(center, marker);
            triangle.close();
            paint.setColor(getResources().getColor(LEVEL_COLORS[level]));
            canvas.drawPath(triangle, paint);
        }
    }
}
