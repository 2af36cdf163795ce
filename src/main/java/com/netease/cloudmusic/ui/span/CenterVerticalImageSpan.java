/*
 * Image span that centres its drawable on the middle of the text's ascent-to-descent band instead
 * of resting it on the baseline.
 */
package com.netease.cloudmusic.ui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterVerticalImageSpan extends ImageSpan {
    public CenterVerticalImageSpan(Drawable b) {
        super(b);
    }

    public CenterVerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Text middle is y plus (ascent + descent)/2, minus half the drawable height: y 100,
        // ascent -40, descent 10 and bottom 20 give 85 - 10 = 75.
        int transY = (y + y + paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2 - b.getBounds().bottom / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
