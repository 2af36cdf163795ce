/*
 * Draws a formatted play-count string with a small tinted icon over a SimpleDraweeView cover,
 * optionally on a rounded background pill. The count comes from setPlayCount or setPlayCountStr,
 * and drawing only happens while that string is non-blank. The icon drawable is built lazily in
 * onDraw and cached until onThemeReset or a changed setDrawRes clears it. Direction 2 lays the
 * pill out at the top right and direction 3 at the bottom left. getNumHeight, getBgHeight and
 * drawBg share the cached drawable and measured text rect, so they are only reached from onDraw
 * after those are filled.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.resources2.DrawableRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.StringUtils;

public class PlayCountDrawHelper extends BaseDrawHelper {
    /**
     * Gap between the left edge of the text and the right edge of the icon in direction 2.
     */
    protected static final int NUM_PADDING_DRAWABLE_DELTA_RIGHT = NeteaseMusicUtils.dpToPx(2.0f);

    protected final Paint mPaint;
    protected long mPlayCount;
    protected String mPlayCountStr;
    protected Drawable mListenNumDrawable;
    protected Rect mListenNumRect;
    /**
     * Zero means not measured yet; getNumHeight fills it lazily and keeps it while non-zero.
     */
    protected int mMarginHeight = 0; //根据文字的长度取出文字高度，主要是防止不同字体文字高度的不同

    private int mDirection;
    protected Rect mRect;
    private int mDrawRes;
    private int bgLeftAndRight;
    private int bgTopAndBottom;
    private int bgColorNight;
    private int bgColorDay;
    private boolean useBg;
    private Paint bgPaint;
    private int marginTop;
    private int marginRight;

    public PlayCountDrawHelper(SimpleDraweeView targetView) {
        this(targetView,NeteaseMusicUtils.dpToPx(5.0f));
    }

    public PlayCountDrawHelper(SimpleDraweeView targetView,int marginTop) {
        this(targetView, marginTop, NeteaseMusicUtils.dpToPx(6.0f));
    }

    public PlayCountDrawHelper(SimpleDraweeView targetView, int marginTop, int marginRight) {
        super(targetView);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Direction 2 is the default, which puts the count at the top right.
        mDirection = 2;
        mListenNumRect = new Rect();
        mRect = new Rect(0, 0, 0, 0);
        mDrawRes = DrawableRes2.playCountIcon;
        mPaint.setTextSize(NeteaseMusicUtils.dpToPx(11.0f));
        this.marginTop = marginTop;
        this.marginRight = marginRight;
    }

    public boolean drawPlayCount() {
        return StringUtils.isNotBlank(mPlayCountStr);
    }

    public int getDirection() {
        return mDirection;
    }

    public int getNumHeight() {
        // The height is the smaller of the bounds of "10万" and "10", so it stays the same whatever
        // the count string is. For example, heights 12 and 10 give max(0, 12) = 12, then min(12,
        // 10) = 10.
        if (mMarginHeight == 0 && mPaint != null) {
            Rect tmpRect = new Rect();
            mPaint.getTextBounds("10万", 0, "10万".length(), tmpRect);
            mMarginHeight = Math.max(mMarginHeight, tmpRect.height());
            mPaint.getTextBounds("10", 0, "10".length(), tmpRect);
            mMarginHeight = Math.min(mMarginHeight, tmpRect.height());
        }
        return mMarginHeight;
    }

    public int getNumMarginTop() {
        return getNumHeight() + marginTop;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A negative setPlayCount or a blank string hides everything, including the background.
        if (!drawPlayCount()) {
            return;
        }
        if (mPaint == null) {
            return;
        }
        boolean isNightTheme = ThemeManager.getInstance().isNightTheme();

        mPaint.setColor(ThemeManager.getInstance().getColor(ColorRes2.coverTextColor));
        // The drawable is rebuilt only after onThemeReset or a changed setDrawRes, so the
        // night-theme alpha is fixed when it is cached.
        if (mListenNumDrawable == null) {
            Drawable recommendDrawable = ThemeHelper.tintVectorDrawableFFF(mDrawRes);
            mRect.set(0, 0, recommendDrawable.getIntrinsicWidth(), recommendDrawable.getIntrinsicHeight());
            recommendDrawable.setBounds(mRect);
            mListenNumDrawable = isNightTheme ? NeteaseMusicUtils.getAlphaDrawable(recommendDrawable, 178) : recommendDrawable;
        }
        // The text is re-measured on every draw because the count string can change between
        // frames. drawBg also reads this width.
        mPaint.getTextBounds(mPlayCountStr, 0, mPlayCountStr.length(), mListenNumRect);
        int textWidth = mListenNumRect.width();
        if (mDirection == 2) {
            {
                canvas.save();
                // The background is drawn before the text and icon so that it sits underneath
                // them.
                drawBg(canvas);
                // The text is right-aligned. With width 200, text 30, marginRight 6 and padding 6,
                // baseX is 200 - 30 - 6 - 6 = 158.
                int baseX = getWidth() - textWidth - marginRight - bgLeftAndRight;
                int baseY = getNumMarginTop();
                // This centres the text vertically in the pill. With numHeight 10, marginTop 5 and
                // bgHeight 18, the baseline is 15 + (18 - 10) / 2 = 19.
                canvas.drawText(mPlayCountStr, 0, mPlayCountStr.length(),baseX, baseY +((getBgHeight()-getNumHeight())/2.0f), mPaint);
                //为了让文本居中，imageDrawable必须要以baseX作为参考
                canvas.translate(baseX - NUM_PADDING_DRAWABLE_DELTA_RIGHT - mListenNumDrawable.getIntrinsicWidth(), marginTop+(getBgHeight()-mListenNumDrawable.getIntrinsicHeight())/2.0f);
                // The icon sits left of baseX, separated by the delta gap, and is centred in the
                // pill. With bgHeight 18 and an icon 12 high, its top is marginTop + 3.
                mListenNumDrawable.draw(canvas);
                canvas.restore();
            }
        } else if (mDirection == 3) {
            {
                canvas.save();
                drawBg(canvas);
                // Direction 3 anchors the icon at the bottom-left corner, inset by the border
                // margin plus the background padding.
                int baseX = BaseDrawHelper.BORDER_MARGIN_BOTTOM;
                canvas.translate(baseX+bgLeftAndRight, getHeight() - baseX
                        - mListenNumDrawable.getIntrinsicHeight()-bgTopAndBottom);
                mListenNumDrawable.draw(canvas);
                canvas.restore();
                // The text is drawn after restore, so its coordinates are in view space: it starts
                // to the right of the icon and shares the icon's bottom line.
                canvas.drawText(mPlayCountStr, 0, mPlayCountStr.length(), baseX + mListenNumDrawable.getIntrinsicWidth() + BaseDrawHelper.TEXT_DRAWABLE_PADDING+bgLeftAndRight,
                        getHeight() - baseX-bgTopAndBottom, mPaint);
            }
        }
    }

    private void drawBg(Canvas canvas) {
        // The background is drawn only after setBgColor has created bgPaint. Otherwise the padding
        // fields stay 0 and the layout ignores them.
        if (useBg) {
            boolean isNightTheme = ThemeManager.getInstance().isNightTheme();
            bgPaint.setColor(isNightTheme ? bgColorNight : bgColorDay);
            bgPaint.setAntiAlias(true);

            if (mDirection == 3) {
                int baseX = BaseDrawHelper.BORDER_MARGIN_BOTTOM;
                // The pill spans padding, icon, spacing, text and padding. Its corner radius
                // equals the icon height plus both vertical paddings.
                canvas.drawRoundRect((float) baseX, getHeight() - baseX - getBgHeight(),
                        baseX + (bgLeftAndRight << 1) + mListenNumDrawable.getIntrinsicWidth() + BaseDrawHelper.TEXT_DRAWABLE_PADDING + mListenNumRect.width(), getHeight() - baseX,
                        mListenNumDrawable.getIntrinsicHeight() + (bgTopAndBottom << 1), mListenNumDrawable.getIntrinsicHeight() + (bgTopAndBottom << 1), bgPaint);
                return;
            }
            // The pill's left edge mirrors onDraw's layout: the text, icon and delta gap, each
            // side padded by bgLeftAndRight, ending at marginRight.
            canvas.drawRoundRect((float)(getWidth() - mListenNumRect.width() - marginRight - bgLeftAndRight - NUM_PADDING_DRAWABLE_DELTA_RIGHT - mListenNumDrawable.getIntrinsicWidth()) - bgLeftAndRight,
                    marginTop, getWidth() - marginRight, getBgHeight() + marginTop,
                    mListenNumDrawable.getIntrinsicHeight() + (bgTopAndBottom << 1), mListenNumDrawable.getIntrinsicHeight() + (bgTopAndBottom << 1), bgPaint);
        }
    }

    private float getBgHeight() {
        // Example: numHeight 10, icon 12 and vertical padding 3 give max(10, 12) + 6 = 18.
        return Math.max(getNumHeight(), mListenNumDrawable.getIntrinsicHeight()) + (bgTopAndBottom << 1);
    }

    @Override
    public void onThemeReset() {
        // Clearing the cache makes the next onDraw re-tint the icon and re-apply the night alpha.
        mListenNumDrawable = null;
    }

    /**
     * 设置每个View各自的bgcolor，同时也标志着是否使用bg
     * @param colorNight
     * @param colorDay
     */
    public void setBgColor(int colorNight, int colorDay) {
        this.bgColorDay = colorDay;
        this.bgColorNight = colorNight;
        // This resets both paddings, so setBgPadding must come after setBgColor to take effect.
        this.bgLeftAndRight = NeteaseMusicUtils.dpToPx(6.0f);
        this.bgTopAndBottom = NeteaseMusicUtils.dpToPx(3.5f);
        useBg = true;
        bgPaint = new Paint();
    }

    public void setBgPadding(int bgLeftAndRight, int bgTopAndBottom) {
        this.bgLeftAndRight = bgLeftAndRight;
        this.bgTopAndBottom = bgTopAndBottom;
    }

    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    public void setDrawRes(int drawRes) {
        // The cache is cleared only when the resource really changes, so repeated calls with the
        // same id keep the built icon.
        if (this.mDrawRes != drawRes) {
            this.mDrawRes = drawRes;
            mListenNumDrawable = null;
        }
        this.mDrawRes = drawRes;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setPlayCount(long count) {
        mPlayCount = count;
        // A negative count clears the string, which hides the helper. Zero and above are
        // formatted.
        if (count < 0) {
            mPlayCountStr = null;
        } else {
            mPlayCountStr = NeteaseMusicUtils.formatPlayCount(mPlayCount);
        }
    }

    public void setPlayCountStr(String str) {
        // The string is taken as is, without formatting, and mPlayCount is left untouched.
        mPlayCountStr = str;
    }

}
