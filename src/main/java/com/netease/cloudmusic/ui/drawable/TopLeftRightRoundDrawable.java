/*
 * Wraps another drawable and shows it with only its top two corners rounded. The clip shape is
 * rebuilt from the current bounds on every draw. A plain color is painted straight into the path,
 * Android 9 or later clips the canvas, and older versions draw into an offscreen layer and mask it
 * with DST_IN. A constant state lets the drawable be copied through newDrawable.
 */
package com.netease.cloudmusic.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawableWrapper;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.commonui.CommonDimenRes;
import com.netease.cloudmusic.utils.DeviceUtils;

public class TopLeftRightRoundDrawable extends DrawableWrapper {
    private Path mPath = new Path();
    private RectF mBoundF = new RectF();
    private int mRadius;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PorterDuffXfermode mDstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private MyConstantState mMyConstantState;

    public TopLeftRightRoundDrawable(Drawable drawable) {
        this(drawable, ApplicationWrapper.getInstance().getResources().getDimensionPixelOffset(CommonDimenRes.defaultCornerRadius));
    }

    public TopLeftRightRoundDrawable(Drawable drawable, int radius) {
        super(drawable);
        mRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        mPath.rewind();
        // Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // top corners curve.
        mPath.addRoundRect(mBoundF, new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0}, Path.Direction.CW);
        mPath.close();
        Drawable wappedDrawable = getWrappedDrawable();
        // A color wrapper needs no clipping, because filling the path with its color gives the
        // same result.
        if (wappedDrawable instanceof ColorDrawable) {
            mPaint.setColor(((ColorDrawable) wappedDrawable).getColor());
            mPaint.setXfermode(null);
            canvas.drawPath(mPath, mPaint);
        } else if(DeviceUtils.isPieOrLater()){
            canvas.clipPath(mPath);
            super.draw(canvas);
        } else {
            // The offscreen layer confines DST_IN to the wrapped drawable's pixels: the path drawn
            // with DST_IN keeps them inside the shape and clears the rest, and restoring
            // composites the result.
            int saveCount = canvas.saveLayer(0, 0, mBoundF.width(), mBoundF.height(), null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            mPaint.setXfermode(mDstInMode);
            canvas.drawPath(mPath, mPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    @Nullable
    @Override
    public ConstantState getConstantState() {
        if (mMyConstantState == null) {
            mMyConstantState = new MyConstantState();
        }
        return mMyConstantState;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps the path's source rectangle in step with the bounds used by draw.
        mBoundF.set(bounds);
    }

    class MyConstantState extends ConstantState {

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            // Copies through the wrapped drawable's own constant state; the one-argument
            // constructor is used, so the copy takes the default radius from resources.
            return new TopLeftRightRoundDrawable(TopLeftRightRoundDrawable.this.getWrappedDrawable().getConstantState().newDrawable());
        }
    }
}
