/*
 * Restricts a view's drawing to a rectangle inset from each edge by the configured offsets. onDraw
 * wraps the caller's own drawing: before it runs, the inset rectangle is built from the canvas
 * size. On Pie and later that rectangle is applied as a clip. On earlier releases the drawing goes
 * into an offscreen layer with the inset bounds, and the rectangle is drawn over it with DST_IN.
 * Erasing is on by default.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.utils.DeviceUtils;

public class EraseViewHelper {

    private View mTargetView;
    private Path mPath = new Path();
    private Paint mPaint;
    private boolean mNeedErase;
    private int mTopOffset, mLeftOffset, mRightOffset, mBottomOffset;

    public EraseViewHelper(View targetView) {
        this(targetView, 0, 0, 0, 0);
    }

    /**
     * Offsets are in pixels; when all four are zero the rectangle covers the whole canvas.
     */
    public EraseViewHelper(View targetView, int leftOffset, int topOffset, int rightOffset, int bottomOffset) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTargetView = targetView;
        setOffset(leftOffset, topOffset, rightOffset, bottomOffset);
        setNeedErase(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    private void onAfterDraw(Canvas canvas) {
        if (mNeedErase && !DeviceUtils.isPieOrLater()) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    private void onPreDraw(Canvas canvas) {
        if (mNeedErase) {
            if (!DeviceUtils.isPieOrLater()) {
                // The layer bounds come from the view's measured size, while the path below uses
                // the canvas size.
                canvas.saveLayer(mLeftOffset, mTopOffset,
                        mTargetView.getMeasuredWidth() - mRightOffset,
                        mTargetView.getMeasuredHeight() - mBottomOffset,
                        null, Canvas.ALL_SAVE_FLAG);
            }
            mPath.rewind();
            // Example: a canvas of 200 by 100 with offsets 10, 5, 10, 5 gives the rectangle from
            // (10,5) to (190,95).
            mPath.moveTo(mLeftOffset, mTopOffset);
            mPath.lineTo(canvas.getWidth() - mRightOffset, mTopOffset);
            mPath.lineTo(canvas.getWidth() - mRightOffset, canvas.getHeight() - mBottomOffset);
            mPath.lineTo(mLeftOffset, canvas.getHeight() - mBottomOffset);
            mPath.close();
            if (DeviceUtils.isPieOrLater()) {
                canvas.clipPath(mPath);
            }
        }
    }

    public boolean isNeedErase() {
        return mNeedErase;
    }

    public void onDraw(@NonNull Runnable onDrawParent, Canvas canvas) {
        canvas.save();
        onPreDraw(canvas);

        onDrawParent.run();

        onAfterDraw(canvas);
        canvas.restore();
    }

    public void setNeedErase(boolean needErase) {
        mNeedErase = needErase;
    }

    /**
     * Takes effect on the next draw, because the path is rebuilt each time.
     */
    public void setOffset(int leftOffset, int topOffset, int rightOffset, int bottomOffset) {
        mLeftOffset = leftOffset;
        mTopOffset = topOffset;
        mRightOffset = rightOffset;
        mBottomOffset = bottomOffset;
    }
}
