/*
 * Draws a one-line string centered over a wrapped drawable, using the wrapped drawable's intrinsic
 * size as the area to center in. The text width is measured once in the constructor, so text, size
 * and weight are fixed after creation. The text size is in raw pixels.
 */
package com.netease.cloudmusic.ui.drawable;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

@SuppressLint("RestrictedApi")
public class TextDrawable extends DrawableWrapper {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mContent;
    private final float mWidth;

    public TextDrawable(Drawable drawable, String content, int textSize, int color) {
        this(drawable, content, textSize, color, false);
    }
    public TextDrawable(Drawable drawable, String content, int textSize, int color, boolean bold) {
        super(drawable);
        this.mContent = content;
        mPaint.setColor(color);
        mPaint.setTextSize(textSize);
        if(bold) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        mWidth = mPaint.measureText(content);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int left = (int) ((getIntrinsicWidth() - mWidth) / 2);
        // Centers the font's line box in the height, then subtracts the negative top to reach the
        // baseline. With height 40, top -15 and bottom 5 this gives 10 + 15 = 25.
        int y = (int) ((getIntrinsicHeight() - mPaint.getFontMetrics().bottom + mPaint.getFontMetrics().top) / 2
                - mPaint.getFontMetrics().top);
        canvas.drawText(mContent, left, y, mPaint);
    }
}
