package com.netease.cloudmusic.ui.drawhelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's corners: the view is clipped to a rounded outline, and onDraw clips the canvas
 * to the same rounded rectangle before the view draws its content. A radius of 0 rounds nothing.
 */
public class RoundedViewHelper {

    private final float mRadius;
    private final View mView;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedViewHelper(View view, float radius) {
        mView = view;
        mRadius = radius;
        if (radius > 0) {
            enableRoundedView(view);
        }
    }

    /**
     * Reads the corner radius from the layout attribute android:radius.
     */
    public static RoundedViewHelper onParseStyledAttributes(View view, Context context, AttributeSet attrs) {
        float radius = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.radius});
            radius = a.getDimension(0, 0);
            a.recycle();
        }
        return new RoundedViewHelper(view, radius);
    }

    public static RoundedViewHelper setRadius(float radius, View view) {
        return new RoundedViewHelper(view, radius);
    }

    public void enableRoundedView(View view) {
        final float radius = mRadius;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
        // a ViewGroup skips onDraw unless it is told it draws
        view.setWillNotDraw(false);
        view.invalidate();
    }

    public void disableRoundedView(View view) {
        view.setClipToOutline(false);
        view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        view.invalidate();
    }

    public void onDraw(Canvas canvas) {
        if (mRadius <= 0) {
            return;
        }
        mRect.set(0, 0, mView.getWidth(), mView.getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
    }
}
