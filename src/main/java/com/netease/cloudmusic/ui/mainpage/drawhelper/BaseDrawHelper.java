package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.netease.cloudmusic.theme.ThemeResetListener;

/**
 * Draws a decoration straight onto a target view's canvas, sized by that view.
 */
public abstract class BaseDrawHelper implements ThemeResetListener {
    /** distance from the view's bottom and side edges */
    public static final int BORDER_MARGIN_BOTTOM = dp(6);
    /** distance from the view's edges on small views */
    public static final int BORDER_MARGIN = dp(4);
    /** gap between an icon and the text beside it */
    public static final int TEXT_DRAWABLE_PADDING = dp(2);

    protected final View mTargetView;
    protected final Rect mRect = new Rect();
    protected int mGravity;

    public BaseDrawHelper(View targetView) {
        mTargetView = targetView;
    }

    public abstract void onDraw(Canvas canvas);

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public Context getContext() {
        return mTargetView.getContext();
    }

    public int getWidth() {
        return mTargetView.getWidth();
    }

    public int getHeight() {
        return mTargetView.getHeight();
    }

    private static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
