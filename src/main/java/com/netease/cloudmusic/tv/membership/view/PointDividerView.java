/*
 * Draws a horizontal row of filled, anti-aliased dots across the view's width, centered
 * vertically. init reads the dot radius and the center spacing from dimension resources. onMeasure
 * fixes the height to one dot diameter, and onDraw repeats circles from the left edge until the
 * width is reached.
 */
package com.netease.cloudmusic.tv.membership.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.tv.R;

public class PointDividerView extends View {
    private Context context;
    /**
     * Black with partial alpha, written as #AARRGGBB; there is no setter, so every instance draws
     * this color.
     */
    private int dotColor = Color.parseColor("#60000000");
    private float dotRadius;
    /**
     * Distance between the centers of neighbouring dots, not the gap between their edges; it must
     * be positive for the draw loop to advance.
     */
    private float dotSpacing;
    private Paint paint;

    public PointDividerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        paint = new Paint();
        dotRadius = this.context.getResources().getDimension(R.dimen.bjw);
        dotSpacing = this.context.getResources().getDimension(R.dimen.bjx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(dotColor);
        // Integer half of the height; since the height is one diameter, the dots reach the top and
        // bottom edges.
        int centerY = getMeasuredHeight() / 2;
        int width = getMeasuredWidth();
        // The first center sits at dotRadius so the first dot touches the left edge, and centers
        // stop below the width, so the last dot can be clipped. Example: width 100, radius 2 and
        // spacing 10 give centers 2, 12, ..., 92, which is ten dots.
        for (float x = dotRadius; x < width; x += dotSpacing) {
            canvas.drawCircle(x, centerY, dotRadius, paint);
        } 
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is fixed to twice the bjw dimension, the value used as the dot radius, whatever
        // the parent's spec.
        setMeasuredDimension(getMeasuredWidthAndState(), (int) Math.ceil(2 * context.getResources().getDimension(R.dimen.bjw)));
    }
}
