/*
 * Draws each child from an offscreen layer, then clears a half-circle stroke over the left side of
 * that child's bounds, leaving a transparent arc. The software layer type makes the CLEAR paint
 * cut real transparent pixels instead of painting over them.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.cloudmusic.resources2.AttributeIds;
import com.netease.cloudmusic.utils.DisplayUtils;

/**
 * 在子控件左半边挖出一道透明圆弧描边的容器
 */
public class AvatarContainer extends RelativeLayout {

    private Paint mPaint = new Paint();
    private int mStrokeWidth = DisplayUtils.dpToPx(4.0F);
    private RectF mLayerRect = new RectF();
    private RectF mArcRect = new RectF();
    private int mLayerId;

    public AvatarContainer(Context context) {
        super(context);
        init();
    }

    public AvatarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, AttributeIds.AvatarContainer, 0, 0);
        // A stroke width from XML is read as a dimension and truncated to whole pixels; the other
        // two constructors keep the 4dp default.
        mStrokeWidth = (int) ta.getDimension(AttributeIds.AvatarContainer_strokeWidth, mStrokeWidth);
        ta.recycle();
        init();
    }

    public AvatarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Needed so CLEAR erases pixels in a bitmap-backed canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mPaint.setColor(0x0000000);

        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setStrokeWidth(mStrokeWidth);

        mPaint.setAntiAlias(true);

        mPaint.setDither(true);
    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        mLayerRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        mLayerId = canvas.saveLayer(mLayerRect, null, Canvas.ALL_SAVE_FLAG);
        boolean ret = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(mLayerId);


        // Half the stroke is inset on each side so the whole stroke stays inside the child's box.
        // Example: stroke 8, left 10, width 100, height 100 gives a rect from 14,4 to 106,96. The
        // top comes from the container's top, not the child's.
        mArcRect.set(child.getLeft() + mStrokeWidth / 2, mStrokeWidth / 2,
                child.getLeft() + child.getWidth() - mStrokeWidth / 2, child.getHeight() - mStrokeWidth / 2);
        // Starting at the top (-90) and sweeping 180 degrees counterclockwise traces the left half
        // through the left edge to the bottom.
        canvas.drawArc(mArcRect, -90, -180, false, mPaint);

        return ret;
    }
}
