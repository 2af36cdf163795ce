/*
 * Keeps a GradientDrawable locked to an oval and fits both its drawing bounds and its hotspot
 * bounds into a centered square no larger than its intrinsic size. setBounds and setHotspotBounds
 * run the same trimming, so the touch hotspot lines up with the drawn circle.
 */
package com.netease.cloudmusic.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * 圆形 drawable：bounds 大于固有尺寸或不是正方形时，居中收缩为正方形后再设置。
 */
public class CenteredOvalDrawable extends GradientDrawable {
    public CenteredOvalDrawable() {
        // The shape is set through super because the overriding setShape below ignores every call.
        super.setShape(GradientDrawable.OVAL);
    }

    /**
     * Left empty so callers cannot switch the drawable away from the oval.
     */
    @Override
    public void setShape(int shape) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        float offsetWidth = 0, offsetHeight = 0;

        int width = right - left;
        int height = bottom - top;
        int intrinsicWidth = getIntrinsicWidth();
        int intrinsicHeight = getIntrinsicHeight();

        // Example: bounds 100x60 with intrinsic size 80x80 cut the width to 80 (offset 20), leave
        // the height at 60, then squaring adds 20 more, so left and right each move in by 20 and
        // the result is a 60x60 square.
        if (width > intrinsicWidth) {
            offsetWidth = width - intrinsicWidth;
            width = intrinsicWidth;
        }

        if (height > intrinsicHeight) {
            offsetHeight = height - intrinsicHeight;
            height = intrinsicHeight;
        }

        if (width > height) {
            offsetWidth += width - height;
        } else if (width < height) {
            offsetHeight += height - width;
        }

        if (offsetWidth != 0) {
            // An odd offset truncates: 5 gives a delta of 2, so the box ends up 1px wider than the
            // target.
            int delta = (int) (offsetWidth / 2.0f);
            left += delta;
            right -= delta;
        }

        if (offsetHeight != 0) {
            int delta = (int) (offsetHeight / 2.0f);
            top += delta;
            bottom -= delta;
        }

        super.setBounds(left, top, right, bottom);
    }

    /**
     * Mirrors setBounds step for step, so the two must be changed together.
     */
    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        float offsetWidth = 0, offsetHeight = 0;

        int width = right - left;
        int height = bottom - top;
        final int intrinsicWidth = getIntrinsicWidth();
        final int intrinsicHeight = getIntrinsicHeight();

        if (width > intrinsicWidth) {
            offsetWidth = width - intrinsicWidth;
            width = intrinsicWidth;
        }

        if (height > intrinsicHeight) {
            offsetHeight = height - intrinsicHeight;
            height = intrinsicHeight;
        }

        if (width > height) {
            offsetWidth += width - height;
        } else if (width < height) {
            offsetHeight += height - width;
        }

        if (offsetWidth != 0) {
            int delta = (int) (offsetWidth / 2.0f);
            left += delta;
            right -= delta;
        }

        if (offsetHeight != 0) {
            int delta = (int) (offsetHeight / 2.0f);
            top += delta;
            bottom -= delta;
        }

        super.setHotspotBounds(left, top, right, bottom);
    }
}
