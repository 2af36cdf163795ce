/*
 * Draws a formatted duration with a small tinted timer icon in the bottom-right corner of a
 * SimpleDraweeView cover. setPlayDuration turns milliseconds into rounded seconds, formats them,
 * and stores the string that onDraw paints. Only direction 4, the default, produces any drawing.
 * The icon is built lazily by initTimerDrawable and cached until onThemeReset. setOnlyDrawText
 * skips the icon entirely and draws the text alone.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.resources2.DrawableRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.utils.DateTimeUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class PlayTimerDrawHelper extends BaseDrawHelper {

    protected final Paint mPaint;
    protected String mPlayTimerStr;
    protected Drawable mTimerDrawable;
    protected Rect mTextRect;

    private int mDirection;
    protected Rect mRect;
    private int mDrawRes;
    private boolean mOnlyDrawText;
    /**
     * The margin from the right and bottom edges. onDraw reassigns it on every frame in direction
     * 4.
     */
    private int mMarginBorder = BaseDrawHelper.BORDER_MARGIN_BOTTOM;

    public PlayTimerDrawHelper(SimpleDraweeView targetView) {
        super(targetView);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDirection = 4;
        mTextRect = new Rect();
        mRect = new Rect(0, 0, 0, 0);
        mDrawRes = DrawableRes2.playTimerIcon;
        mPaint.setTextSize(NeteaseMusicUtils.dpToPx(11.0f));
    }

    private void initTimerDrawable() {
        // The drawable is built only when the cache is empty, so a new setDrawRes id shows after
        // onThemeReset clears it.
        if (mTimerDrawable == null) {
            boolean isNightMode = ThemeManager.getInstance().isNightTheme();
            Drawable iconDrawable = ThemeHelper.tintVectorDrawableFFF(mDrawRes);
            mRect.set(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            iconDrawable.setBounds(mRect);
            mTimerDrawable = isNightMode ? NeteaseMusicUtils.getAlphaDrawable(iconDrawable, 178) : iconDrawable;
        }
    }

    public int getDirection() {
        return mDirection;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A null or empty string, after reset() for example, draws nothing.
        if (TextUtils.isEmpty(mPlayTimerStr)) return;
        mPaint.setColor(ThemeManager.getInstance().getColor(ColorRes2.coverTextColor));
        // In text-only mode the icon is never built, which is why the translate below checks the
        // flag again instead of the drawable.
        if(!mOnlyDrawText) {
            initTimerDrawable();
        }
        mPaint.getTextBounds(mPlayTimerStr, 0, mPlayTimerStr.length(), mTextRect);
        int textWidth = mTextRect.width();

        if (mDirection == 4) {
            // Canvases wider than half the screen get the BORDER_MARGIN_BOTTOM margin, and
            // narrower ones get BORDER_MARGIN.
            mMarginBorder = canvas.getWidth() > (DisplayUtils.getScreenWidth()/2) ? BaseDrawHelper.BORDER_MARGIN_BOTTOM : BaseDrawHelper.BORDER_MARGIN;
            canvas.save();
            // Example: width 200, text 40 and margin 8 put the text at x = 152, with its baseline
            // at height - 8.
            final int x = getWidth() - textWidth - mMarginBorder;
            final int y = getHeight() - mMarginBorder;
            canvas.drawText(mPlayTimerStr, 0, mPlayTimerStr.length(), x, y, mPaint);

            if(!mOnlyDrawText) {
                // The icon ends TEXT_DRAWABLE_PADDING before the text, and its bottom edge sits on
                // the text baseline.
                canvas.translate(x - mTimerDrawable.getIntrinsicWidth() - BaseDrawHelper.TEXT_DRAWABLE_PADDING,
                        y - mTimerDrawable.getIntrinsicHeight());
                mTimerDrawable.draw(canvas);
            }
            canvas.restore();
        }
    }

    @Override
    public void onThemeReset() {
        // The next onDraw rebuilds the icon with the current theme tint and alpha.
        mTimerDrawable = null;
    }

    public void reset() {
        // Clears only the text, which is enough to hide the whole helper; the cached icon and
        // direction stay.
        mPlayTimerStr = null;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setDrawRes(int drawRes) {
        mDrawRes = drawRes;
    }

    public void setOnlyDrawText(boolean onlyDrawText) {
        mOnlyDrawText = onlyDrawText;
    }

    public String setPlayDuration(int durationMs) {
        //四舍五入
        mPlayTimerStr = DateTimeUtils.formatDuration((int) Math.round(durationMs * 1.0 / 1000));
        return mPlayTimerStr;
    }
}
