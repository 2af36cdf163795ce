/*
 * A LinearLayout that keeps a width-to-height ratio through RatioViewHelper, configured from XML
 * attributes or through setRatio. It measures in two passes whenever the first pass breaks the
 * ratio.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RatioLinearLayout extends LinearLayout {
    private RatioViewHelper mRatioViewHelper;

    public RatioLinearLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mRatioViewHelper = new RatioViewHelper(this);
        mRatioViewHelper.loadFromAttributes(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper reads the measured size from this pass. A second pass with EXACTLY specs runs
        // only when the height or width must change to match the ratio.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatioViewHelper.needRemeasure()) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(mRatioViewHelper.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mRatioViewHelper.getHeight(), MeasureSpec.EXACTLY));
        }
    }

    public void setRatio(float ratio) {
        mRatioViewHelper.setRatio(ratio);
    }

    public void setRatio(float ratio, int dimensionRatioSide) {
        mRatioViewHelper.setRatio(ratio, dimensionRatioSide);
    }
}
