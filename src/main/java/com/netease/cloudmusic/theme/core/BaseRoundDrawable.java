/*
 * Wraps another drawable and limits its drawing to a rounded rectangle whose eight corner radii
 * come from the subclass's getRadius(int). A radius of 0 turns clipping off and draws the wrapped
 * drawable as is. onBoundsChange rebuilds the shared path from the cached radii, and draw then
 * either fills the path with a ColorDrawable's color or draws the wrapped content into a layer and
 * masks it by the path.
 */
package com.netease.cloudmusic.theme.core;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawableWrapper;

import com.netease.cloudmusic.utils.DeviceUtils;

@SuppressLint("RestrictedApi")
abstract class BaseRoundDrawable extends DrawableWrapper {

    private static final PorterDuffXfermode DST_IN_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private final int mRadius;

    public BaseRoundDrawable(Drawable drawable) {
        this(drawable, 0);
    }

    public BaseRoundDrawable(Drawable drawable, int radius) {
        super(drawable);

        this.mRadius = radius;
    }

    /**
     * Built once by ensureRealRadius and reused for every bounds change.
     */
    @Nullable
    private float[] mRealRadius;

    @Nullable
    private Path mPath;

    @Nullable
    private Paint mPaint;

    @Override
    public void draw(Canvas canvas) {
        // Clipping also waits for mPath, which exists only after onBoundsChange has run with a
        // nonzero radius.
        if (isNeedClip() && mPath != null) {
            Drawable wrappedDrawable = getWrappedDrawable();
            if (wrappedDrawable instanceof ColorDrawable) {
                ensurePaint();
                mPaint.setColor(((ColorDrawable) wrappedDrawable).getColor());
                // Clears a DST_IN mode this same paint may still carry from an earlier draw of the
                // pre-Pie branch.
                mPaint.setXfermode(null);
                canvas.drawPath(mPath, mPaint);
            } else {
                final Rect r = getBounds();
                // The layer confines clipPath or the DST_IN mask to this drawable's pixels, not
                // the whole canvas.
                final int sc = canvas.saveLayer(r.left, r.top, r.right, r.bottom, null);
                if (DeviceUtils.isPieOrLater()) {
                    canvas.clipPath(mPath);
                    super.draw(canvas);
                } else {
                    ensurePaint();
                    super.draw(canvas);
                    // DST_IN keeps the already drawn content only where the path is painted, which
                    // cuts away the corners.
                    mPaint.setXfermode(DST_IN_MODE);
                    canvas.drawPath(mPath, mPaint);
                }
                canvas.restoreToCount(sc);
            }
        } else {
            super.draw(canvas);
        }
    }

    void ensurePaint() {
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    void ensurePath() {
        if (mPath == null) {
            mPath = new Path();
        }
    }

    void ensureRealRadius(int radius) {
        if (mRealRadius == null) {
            mRealRadius = getRadius(radius);
        }
    }

    /**
     * Must return the eight values Path.addRoundRect expects, an x/y pair for each corner,
     * clockwise from top-left.
     */
    @NonNull
    abstract float[] getRadius(int radius);

    public int getRadius() {
        return mRadius;
    }

    boolean isNeedClip() {
        return mRadius != 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (isNeedClip()) {
            ensurePath();
            ensureRealRadius(mRadius);
            // The path is rebuilt on each bounds change so the rounded outline always matches the
            // current bounds.
            mPath.reset();
            mPath.addRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, mRealRadius, Path.Direction.CW);
        }
    }
}
