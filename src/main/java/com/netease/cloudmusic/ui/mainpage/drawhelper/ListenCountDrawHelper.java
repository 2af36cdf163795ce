/*
 * Draws a formatted listen count at the top-right of the helper's canvas, with a themed icon just
 * to its left. setListenCount formats the count and creates the text paint on first use. onDraw
 * then measures the text to right-align it, computes the baseline from cached sample-text heights,
 * and draws the icon shifted beside the text. The icon is cached until onThemeReset clears it, but
 * the text color is read from the theme on every draw.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.resources2.DrawableRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.utils.DrawableUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StringUtils;

/**
 * 右上角收听量操作类
 *
 */
public class ListenCountDrawHelper extends BaseDrawHelper {

    protected static final int NUM_PADDING_TOP = NeteaseMusicUtils.dpToPx(5.0F);
    protected static final int NUM_PADDING_RIGHT = NeteaseMusicUtils.dpToPx(6.0F);
    protected static final int NUM_PADDING_DRAWABLE_DELTA_RIGHT = NeteaseMusicUtils.dpToPx(2.0F);

    private Drawable mListenNumberDrawable;
    private Paint mPaint;
    private Rect mListenNumRect;
    /**
     * Cached text height used for the baseline; 0 means it has not been measured yet.
     */
    private int mMarginHeight = 0;


    /**
     * 0 means use the NUM_PADDING_TOP default; mNumPaddingRight works the same way with
     * NUM_PADDING_RIGHT.
     */
    private int mNumPaddingTop = 0;

    private int mNumPaddingRight = 0;

    private long mListenCount;
    private String mListenCountStr;

    public ListenCountDrawHelper(View container) {
        super(container);
    }


    private int getListenNumDrawableRes() {
        return DrawableRes2.LISTEN_NUM_ICON;
    }

    /**
     * With the default top padding this gives 4dp. A custom padding moves the icon by its
     * difference from the default, so a padding of 8dp puts the icon at 7dp.
     */
    private int getListenNumDrawableTopMargin() {
        return NeteaseMusicUtils.dpToPx(4.0F) + (mNumPaddingTop == 0 ? 0 : mNumPaddingTop - NUM_PADDING_TOP);
    }

    private int getNumMarginLeft() {
        if (mListenNumRect == null) {
            mListenNumRect = new Rect();
        }
        mPaint.getTextBounds(mListenCountStr, 0, mListenCountStr.length(), mListenNumRect);
        // Example: a helper 300 px wide, text 40 px wide and a right padding of 18 px give x =
        // 242.
        return getWidth() - mListenNumRect.width() - (mNumPaddingRight == 0 ? NUM_PADDING_RIGHT : mNumPaddingRight);
    }

    private int getNumMarginTop() {
        // Taking the max and then the min keeps the smaller of the two sample heights. The result
        // stays cached unless it came out as 0.
        if (mMarginHeight == 0 && mPaint != null) {
            Rect rect2 = new Rect();
            String str = "10万";
            mPaint.getTextBounds(str, 0, str.length(), rect2);
            mMarginHeight = Math.max(mMarginHeight, rect2.height());

            str = "10";
            mPaint.getTextBounds(str, 0, str.length(), rect2);
            mMarginHeight = Math.min(mMarginHeight, rect2.height());
        }
        return mMarginHeight + (mNumPaddingTop == 0 ? NUM_PADDING_TOP : mNumPaddingTop);
    }

    private boolean isNeedDraw() {
        return StringUtils.isNotBlank(mListenCountStr) && mListenCount >= 0;
    }

    @Override
    public void onDraw(Canvas canvasInput) {
        if (isNeedDraw()) {
            if (mPaint != null) {
                boolean isNightTheme = ThemeManager.getInstance().isNightTheme();
                mPaint.setColor(ThemeManager.getInstance().getColor(ColorRes2.LISTEN_COUNT));
                int marginLeft = getNumMarginLeft();
                // The y value is the text baseline, so adding the text height to the top padding
                // puts the top of the digits near that padding.
                canvasInput.drawText(mListenCountStr, 0, mListenCountStr.length(), marginLeft, getNumMarginTop(), mPaint);
                //绘制收听数前的图标
                if (mListenNumberDrawable == null) {
                    Drawable drawable = DrawableUtils.getThemedDrawable(getListenNumDrawableRes());
                    //noinspection ConstantConditions
                    mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.setBounds(mRect);
                    mListenNumberDrawable = isNightTheme ? NeteaseMusicUtils.applyNightAlpha(drawable, 178) : drawable;
                }
                canvasInput.save();
                //noinspection ConstantConditions
                canvasInput.translate(marginLeft - mListenNumberDrawable.getIntrinsicWidth() - NUM_PADDING_DRAWABLE_DELTA_RIGHT, getListenNumDrawableTopMargin());
                mListenNumberDrawable.draw(canvasInput);
                canvasInput.restore();
            }
        }
    }

    @Override
    public void onThemeReset() {
        mListenNumberDrawable = null;
    }

    /**
     * 设置收听量
     *
     * @param listenCount 收听量
     */
    public void setListenCount(long listenCount) {
        mListenCount = listenCount;
        // A negative count returns before formatting and leaves the old string in place.
        // isNeedDraw still hides it, because it checks the stored count.
        if (listenCount < 0) {
            return;
        }
        mListenCountStr = NeteaseMusicUtils.formatCount(listenCount);
        if (isNeedDraw() && mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setTextSize(NeteaseMusicUtils.dpToPx(11.0F));
        }
    }
}
