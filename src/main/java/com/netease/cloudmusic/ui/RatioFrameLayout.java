/*
 * A FrameLayout that keeps a width-to-height ratio through RatioViewHelper and can clip to rounded
 * corners through RoundedViewHelper. Both helpers are configured from XML attributes during
 * construction. The ratio and the corner radius can also be changed at runtime.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Dimension;

import com.netease.cloudmusic.ui.drawhelper.RoundedViewHelper;

public class RatioFrameLayout extends FrameLayout {
    private RatioViewHelper mRatioViewHelper;
    private RoundedViewHelper mRoundedViewHelper;

    public RatioFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mRatioViewHelper = new RatioViewHelper(this);
        mRatioViewHelper.loadFromAttributes(context, attrs, defStyleAttr);
        // The rounded helper can be null, for example after setRadius with a non-positive radius.
        mRoundedViewHelper = RoundedViewHelper.onParseStyledAttributes(this, context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first normal pass gives the helper measured sizes to check; if they break the ratio,
        // a second pass forces the corrected sizes exactly.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatioViewHelper.needRemeasure()) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(mRatioViewHelper.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mRatioViewHelper.getHeight(), MeasureSpec.EXACTLY));
        }
    }

    public void setRadius(@Dimension int radius) {
        // A non-positive radius disables corner rounding and drops the helper; a positive radius
        // replaces the helper with a new one.
        if (radius <= 0) {
            if (mRoundedViewHelper != null) {
                mRoundedViewHelper.disableRoundedView(this);
                mRoundedViewHelper = null;
            }
        } else {
            mRoundedViewHelper = new RoundedViewHelper(this, radius);
        }
    }

    public void setRatio(float ratio) {
        mRatioViewHelper.setRatio(ratio);
    }

    public void setRatio(float ratio, int dimensionRatioSide) {
        mRatioViewHelper.setRatio(ratio, dimensionRatioSide);
    }
}
