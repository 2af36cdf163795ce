/*
 * Clips a view's drawing to a region that starts mTopOffset pixels down and whose bottom edge sits
 * one corner radius higher in the middle, with a concave quarter circle at each bottom corner. The
 * view calls onDraw with a runnable that does its own drawing, and the helper rebuilds the path
 * from the canvas size around that call. On Pie and later the path is applied with clipPath before
 * drawing. On earlier releases the drawing goes into an offscreen layer, and the path is then
 * drawn over it with DST_IN.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.resources2.DimenRes2;
import com.netease.cloudmusic.utils.DeviceUtils;

public class CurvedViewHelper {

    private View mTargetView;
    private Path mPath = new Path();
    private Paint mPaint;
    private RectF mRectF;
    private boolean mNeedClipCorner;
    private int mRadius;
    private int mTopOffset;

    /**
     * Takes the radius from the shared corner-radius dimension resource.
     */
    public CurvedViewHelper(View targetView) {
        this(ApplicationWrapper.getInstance().getResources().getDimensionPixelOffset(DimenRes2.CORNER_RADIUS), targetView);
    }

    public CurvedViewHelper(int radius, View targetView) {
        mRectF = new RectF(0, 0, 0, 0);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNeedClipCorner = true;
        mRadius = radius;
        mTargetView = targetView;
        setNeedClipCorner(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Runs only on the pre-Pie branch, where onPreDraw opened a layer. DST_IN scales the pixels
     * under the path by the path's coverage before restore merges the layer.
     */
    private void onAfterDraw(Canvas canvas) {
        if (mNeedClipCorner && !DeviceUtils.isPieOrLater()) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    private void onPreDraw(Canvas canvas) {
        if (mNeedClipCorner) {
            if (!DeviceUtils.isPieOrLater()) {
                canvas.saveLayer(0, mTopOffset, mTargetView.getMeasuredWidth(), mTargetView.getMeasuredHeight(),
                        null, Canvas.ALL_SAVE_FLAG);
            }
            // rewind clears the path but keeps its storage, because the path is rebuilt on every
            // draw. Example with width 100, height 50, radius 10 and top 0: (0,0), (100,0),
            // (100,50), arc to (90,40), line to (10,40), arc to (0,50), then close.
            mPath.rewind();
            mPath.moveTo(0, mTopOffset);
            mPath.lineTo(canvas.getWidth(), mTopOffset);
            mPath.lineTo(canvas.getWidth(), canvas.getHeight());
            mRectF.set(canvas.getWidth() - 2 * mRadius, canvas.getHeight() - mRadius, canvas.getWidth(), canvas.getHeight() + mRadius);
            mPath.arcTo(mRectF, 0, -90, false);
            mPath.lineTo(mRadius, canvas.getHeight() - mRadius);
            mRectF.set(0, canvas.getHeight() - mRadius, mRadius * 2, canvas.getHeight() + mRadius);
            mPath.arcTo(mRectF, -90, -90, false);
            mPath.close();
            if (DeviceUtils.isPieOrLater()) {
                canvas.clipPath(mPath);
            }
        }
    }

    public int getTopOffset() {
        return mTopOffset;
    }

    public void onDraw(@NonNull Runnable onDrawParent, Canvas canvas) {
        canvas.save();
        onPreDraw(canvas);

        onDrawParent.run();

        onAfterDraw(canvas);
        canvas.restore();
    }

    public void setNeedClipCorner(boolean needClipCorner) {
        mNeedClipCorner = needClipCorner;
    }

    public void setTopOffset(int topOffset) {
        mTopOffset = topOffset;
    }
}
