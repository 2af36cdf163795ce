/*
 * Text view that lets a RoundedViewHelper, built from its XML attributes, draw on each onDraw
 * before the text.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper;

public class RoundTextView extends AppCompatTextView {
    private RoundedViewHelper mRoundedViewHelper;

    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor creates the helper; views built with the other two draw as plain
        // text views.
        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs);
    }

    public RoundTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRoundedViewHelper != null) {
            // The helper draws first, so the text is painted over whatever it draws.
            mRoundedViewHelper.onDraw(canvas);
        }
        super.onDraw(canvas);
    }
}
