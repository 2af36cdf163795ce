/*
 * Frame layout that hands each onDraw to a RoundedViewHelper built from its XML attributes, before
 * the usual drawing.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper;

/**
 * @description:
 * 自定义圆角背景
 */
public class RoundedFrameLayout extends FrameLayout {
    public RoundedViewHelper mRoundedViewHelper;
    public RoundedFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RoundedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute constructor creates the helper, so views built in code with one
        // argument get no helper drawing.
        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // As with any ViewGroup, onDraw runs only when the layout draws itself, for example when
        // it has a background.
        if (mRoundedViewHelper != null) {
            mRoundedViewHelper.onDraw(canvas);
        }
        super.onDraw(canvas);
    }
}
