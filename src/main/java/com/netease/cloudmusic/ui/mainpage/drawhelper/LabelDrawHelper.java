/*
 * Holds and draws a LabelDrawable that is created only when a label or icon is first set. setLabel
 * fills in the text, background color and size and clears any icon, so an icon must be set
 * afterwards to appear. setLabelIcon attaches an icon and starts it if it animates. onDraw draws
 * nothing until one of these has run, and reset keeps the drawable but clears its text.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.ui.drawable.LabelDrawable;
import com.netease.cloudmusic.utils.DisplayUtils;

/**
 * 添加label的操作类
 *
 */
public class LabelDrawHelper extends BaseDrawHelper {

    protected LabelDrawable mLabelDrawable;
    private int mDirection = 1;

    public LabelDrawHelper(View container) {
        super(container);
    }


    private void initDrawable() {
        if (mLabelDrawable == null) {
            mLabelDrawable = new LabelDrawable();
        }
    }

    /**
     * Example with a 1080-pixel screen: 600 gives BIG and 200 gives SMALL; 400, 540 and 270 give
     * MIDDLE, because both bounds are strict.
     */
    public int calculateSizeByWidth(int width) {
        int screenWidth = DisplayUtils.getScreenWidth();
        if (width > screenWidth / 2) {
            return LabelDrawable.BIG;
        } else if (width < screenWidth / 4) {
            return LabelDrawable.SMALL;
        } else {
            return LabelDrawable.MIDDLE;
        }
    }

    public int getDirection() {
        return mDirection;
    }

    /**
     * The drawable must already exist, so call setLabel or setLabelIcon first.
     */
    public int getDrawableWidth() {
        int width = mLabelDrawable.getIntrinsicWidth();
        Log.d("LabelDrawable", " width:" + width);
        return width;
    }

    @Override
    public void onDraw(Canvas canvasInput) {
        if (mLabelDrawable != null) {
            mLabelDrawable.draw(canvasInput);
        }
    }


    @Override
    public void onThemeReset() {
    }


    public void reset() {
        if(mLabelDrawable!=null){
            mLabelDrawable.setLabel(null);
        }
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setLabel(int size, int textRes, int bgColor) {
        String text = ApplicationWrapper.getInstance().getString(textRes);
        setLabel(size, text, bgColor);
    }

    public void setLabel(int size, String text, int bgColor) {
        initDrawable();
        mLabelDrawable.setLabel(text);
        mLabelDrawable.setLabelBgColor(bgColor);
        mLabelDrawable.setSize(size);
        mLabelDrawable.setLabelIcon(null);

    }

    public void setLabelIcon(Drawable drawable, Drawable.Callback mCallBack) {
        initDrawable();

        // The callback lets an animated drawable ask the host to redraw. The drawable passed in
        // must not be null.
        drawable.setCallback(mCallBack);
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }

        mLabelDrawable.setLabelIcon(drawable);
    }

    /**
     * Like getDrawableWidth, this needs setLabel or setLabelIcon to have run first.
     */
    public void setOffsetLeft(int offset) {
        mLabelDrawable.setOffsetLeft(offset);
    }

}
