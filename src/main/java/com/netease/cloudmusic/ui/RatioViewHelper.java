/*
 * Holds an aspect ratio and the side to derive, set from the dimensionRatio attribute or through
 * setRatio. After a normal measure, needRemeasure derives the other side from the fixed one and
 * stores the corrected size for the host's second measure. A ratio of zero or below turns the
 * check off.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.netease.cloudmusic.StyleableAttrs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RatioViewHelper {
    public static final int SIDE_WIDTH  = 0;
    public static final int SIDE_HEIGHT = 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface Side {}

    private final View mView;
    private float mDimensionRatio = 0f;
    /**
     * With SIDE_WIDTH, mDimensionRatio holds width/height; with SIDE_HEIGHT it holds height/width.
     */
    private int mDimensionRatioSide = 0;
    private int mWidth;
    private int mHeight;

    public RatioViewHelper(View view) {
        mView = view;
    }

    int getHeight() {
        return mHeight;
    }

    int getWidth() {
        return mWidth;
    }

    void loadFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                StyleableAttrs.RatioView, defStyleAttr, 0);
        if (array.hasValue(StyleableAttrs.RatioView_dimensionRatio)) {
            setDimensionRatio(array.getString(StyleableAttrs.RatioView_dimensionRatio));
        }
        array.recycle();
    }

    boolean needRemeasure() {
        // Example with width as the fixed side and ratio 2: a measured width of 300 gives a height
        // of 150. The result is truncated to an int.
        if (mDimensionRatio > 0) {
            int measuredWidth = mView.getMeasuredWidth();
            int measuredHeight = mView.getMeasuredHeight();
            if (mDimensionRatioSide == SIDE_HEIGHT) {
                int width = (int) ((float)measuredHeight / mDimensionRatio);
                if (width != measuredWidth) {
                    mWidth = width;
                    mHeight = measuredHeight;
                    return true;
                }
            } else {
                int height = (int) ((float)measuredWidth / mDimensionRatio);
                if (height != measuredHeight) {
                    mWidth = measuredWidth;
                    mHeight = height;
                    return true;
                }
            }
        }
        return false;
    }

    public void setRatio(float ratio) {
        setRatio(ratio, 0);
    }

    public void setRatio(float ratio, @Side int side) {
        // The caller always passes width/height; for SIDE_HEIGHT it is inverted so needRemeasure
        // can divide by it. Example: 2 becomes 0.5, and a height of 100 then gives a width of 200.
        if (side == SIDE_HEIGHT) {
            ratio = 1f / ratio;
        }
        // Requests layout only when the ratio or the side actually changes.
        if (ratio != mDimensionRatio || side != mDimensionRatioSide) {
            mDimensionRatio = ratio;
            mDimensionRatioSide = side;
            mView.requestLayout();
        }
    }

    private void setDimensionRatio(String ratio) {
        // An empty or null value clears the ratio, which turns off remeasuring.
        if (ratio == null || ratio.length() == 0) {
            mDimensionRatio = 0;
            return;
        }

        float value = 0;
        int side = SIDE_WIDTH;
        int commaIndex = -1;
        String dimension = null;
        int len = ratio.length();
        int pos = 0;
        commaIndex = ratio.indexOf(',');

        // A comma counts only when it is neither first nor last. A prefix other than W or H still
        // moves parsing past the comma but keeps SIDE_WIDTH.
        if (commaIndex > 0 && commaIndex < len - 1) {
            dimension = ratio.substring(0, commaIndex);
            if (dimension.equalsIgnoreCase("H")) {
                side = SIDE_HEIGHT;
            } else if(dimension.equalsIgnoreCase("W")) {
                side = SIDE_WIDTH;
            }
            pos = commaIndex + 1;
        }

        int colonIndex = ratio.indexOf(':');
        if (colonIndex >= 0 && colonIndex < len - 1) {
            String nominator = ratio.substring(pos, colonIndex);
            String denominator = ratio.substring(colonIndex + 1);
            if (nominator.length() > 0 && denominator.length() > 0) {
                try {
                    float nominatorValue = Float.parseFloat(nominator);
                    float denominatorValue = Float.parseFloat(denominator);
                    if (nominatorValue > 0 && denominatorValue > 0) {
                        // An a:b value always means width:height. Example: "H,16:9" stores 9/16 =
                        // 0.5625 with SIDE_HEIGHT.
                        if (side == SIDE_HEIGHT) {
                            value = Math.abs(denominatorValue / nominatorValue);
                        } else {
                            value = Math.abs(nominatorValue / denominatorValue);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A plain number is stored as given for either side.
            String r = ratio.substring(pos);
            if (r.length() > 0) {
                try {
                    value = Float.parseFloat(r);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Unparsable or non-positive values leave the previous ratio and side unchanged.
        if (value > 0) {
            mDimensionRatio = value;
            mDimensionRatioSide = side;
        }
    }
}
