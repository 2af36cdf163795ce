/*
 * Fresco drawee view that can run a rounded-corner helper before drawing the image, and that
 * reports drawing failures together with the view and its context.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper;

public class CommonSimpleDraweeView extends SimpleDraweeView {
    public CommonSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public CommonSimpleDraweeView(Context context) {
        super(context);
    }

    public CommonSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor builds the rounding helper; views made through the other
        // constructors keep it null and skip that step.
        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs);
    }

    public CommonSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonSimpleDraweeView(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    private RoundedViewHelper mRoundedViewHelper;

    @Override
    protected void onDraw(Canvas canvas) {
        onDrawInner(canvas);
    }

    /**
     * Overridable drawing hook: the helper draws before the image does, and any RuntimeException
     * is rethrown with this view and its context in the message, so the failing view can be
     * identified.
     */
    protected void onDrawInner(Canvas canvas) {
        try {
            if (mRoundedViewHelper != null) {
                mRoundedViewHelper.onDraw(canvas);
            }
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            throw new RuntimeException(this + "," + getContext(), e);
        }
    }
}
