/*
 * A FrameLayout that lets a RoundedViewHelper built from XML attributes draw on the canvas before
 * its own content.
 */
package com.netease.cloudmusic.ui.round;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper;

public class RoundedFrameLayout extends FrameLayout {

    private RoundedViewHelper mRoundedViewHelper;

    /**
     * No attributes here, so the helper stays null and onDraw behaves as a plain FrameLayout.
     */
    public RoundedFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RoundedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper draws first, and the default drawing then follows on the same canvas.
        if (mRoundedViewHelper != null) {
            mRoundedViewHelper.onDraw(canvas);
        }
        super.onDraw(canvas);
    }
}
