/*
 * Draws a text label on a rounded background over a DrawerImageView, in one of three placements
 * chosen by gravity. setText caches the text's width and height. onDraw picks colours for the
 * current theme and dispatches to a placement method, which also writes the background box into
 * rect, the area returned by getOnTouchBounds. In the bottom-start placement, text that overflows
 * is either skipped or, when show-more is enabled, cut once on the first such draw by a weighted
 * character count with "..." appended. Press in and out change colour alpha for touch feedback.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.ui.DrawerImageView;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class TextDrawHelper extends BaseClickableDrawHelper {

    /**
     * Horizontal shift added in both bottom placements. drawTopLeft ignores it.
     */
    private int mOffsetX;
    /**
     * Corner radius used by both bottom placements.
     */
    private static final int RX = NeteaseMusicUtils.dpToPx(2);
    private static final String MORE = "...";

    /**
     * 优先外部设置，否则取默认值
     */
    private int titleMarginLeft = NeteaseMusicUtils.dpToPx(10.5f);
    /**
     * Distances from the view edges to the text. setBgMargin overrides them.
     */
    private int titleMarginRight = NeteaseMusicUtils.dpToPx(10.5f);
    private int titleMarginBottom = NeteaseMusicUtils.dpToPx(11);
    private int titleMarginTop = NeteaseMusicUtils.dpToPx(6.5f);

    private String mText = "";
    private Paint mPaint;
    private int mBgColorNight = ColorPaletteKt.paletteColor9;
    private int mBgColorDay = ColorPaletteKt.paletteColor8;
    private Paint mBgPaint;

    private float mTextWidth;
    private float mTextHeight;

    private int mGravity = Gravity.BOTTOM | Gravity.START;

    private Drawable mLeftDrawable;
    private int mLeftDrawableRes;
    private Drawable mRightDrawable;
    private int mRightDrawableRes;

    /**
     * Gap between the text and the edges of its background.
     */
    private int mPaddingLeft = NeteaseMusicUtils.dpToPx(3);
    private int mPaddingRight = NeteaseMusicUtils.dpToPx(3);
    private int mPaddingTop = NeteaseMusicUtils.dpToPx(1.5f);
    private int mPaddingBottom = NeteaseMusicUtils.dpToPx(1.5f);

    /**
     * mShouldShowMore enables truncation. isFirstDraw limits it to one pass, and isShowMore then
     * pins the background's right edge to the view's limit.
     */
    private boolean mShouldShowMore = false;
    private boolean isFirstDraw = true;
    private boolean isShowMore = false;

    /**
     * -1 is 0xFFFFFFFF, opaque white, as an ARGB int.
     */
    private int textDayColor = -1;
    private int textNightColor = 0xffadaeb3;

    /**
     * Rewritten on each successful draw. It is empty until the first one.
     */
    private Rect rect = new Rect();

    public TextDrawHelper(DrawerImageView view) {
        this(view, 10);
    }

    public TextDrawHelper(DrawerImageView view, float textSize) {
        super(view);
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(NeteaseMusicUtils.dpToPx(textSize));
        // Anti-aliasing for this paint is switched on in onDraw rather than here.
        mBgPaint = new Paint();
    }

    @Override
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        boolean isNight = ThemeManager.getInstance().isNightTheme();
        mPaint.setAntiAlias(true);
        mBgPaint.setAntiAlias(true);
        mPaint.setColor(isNight ? textNightColor : textDayColor);
        mBgPaint.setColor(isNight ? mBgColorNight : mBgColorDay);
        // Any gravity other than the two listed uses drawBottomStart.
        switch (mGravity) {
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                drawBottomCenter(canvas);
                break;
            case Gravity.TOP | Gravity.START:
                drawTopLeft(canvas);
                break;
            case Gravity.BOTTOM | Gravity.START:
            default:
                drawBottomStart(canvas);
                break;
        }
    }

    private void drawTopLeft(Canvas canvas) {
        canvas.save();
        // The baseline sits at titleMarginTop + mTextHeight. Both corner radii equal the full box
        // height, padding included.
        canvas.drawRoundRect(titleMarginLeft - mPaddingLeft, titleMarginTop - mPaddingTop + mPaint.getFontMetrics().descent,
                titleMarginLeft + getTextWidth() + mPaddingRight, titleMarginTop + mTextHeight+ mPaddingBottom + mPaint.getFontMetrics().descent,
                mPaddingBottom + mPaddingTop + mTextHeight, mPaddingBottom + mPaddingTop + mTextHeight, mBgPaint);
        canvas.drawText(mText, titleMarginLeft, titleMarginTop + mTextHeight, mPaint);
        // Mirrors the drawn background in integer pixels for touch testing.
        rect.set(titleMarginLeft - mPaddingLeft, (int) (titleMarginTop - mPaddingTop + mPaint.getFontMetrics().descent),
                (int) (titleMarginLeft + getTextWidth() + mPaddingRight), (int) (titleMarginTop + mTextHeight + mPaddingBottom + mPaint.getFontMetrics().descent));
        canvas.restore();
    }

    private void drawBottomCenter(Canvas canvas) {
        canvas.save();
        // After this translate, x=0 is the centred text start and y=0 is the baseline, so the box
        // below is drawn relative to them.
        canvas.translate((mTargetView.getWidth() - mTextWidth) / 2, mTargetView.getHeight() - titleMarginBottom);
        canvas.drawRoundRect(mOffsetX - mPaddingLeft, -mPaddingTop - mTextHeight + mPaint.getFontMetrics().descent, mOffsetX + getTextWidth() + mPaddingRight, mPaddingBottom + mPaint.getFontMetrics().descent, RX, RX, mBgPaint);
        // rect is built in view coordinates, because the canvas translate does not apply to it.
        rect.set((int) ((mTargetView.getWidth() - mTextWidth) / 2 + mOffsetX - mPaddingLeft), (int) (mTargetView.getHeight() - titleMarginBottom - mPaddingTop - mTextHeight + mPaint.getFontMetrics().descent),
                (int) ((mTargetView.getWidth() - mTextWidth) / 2 + mOffsetX + getTextWidth() + mPaddingRight), (int) (mTargetView.getHeight() - titleMarginBottom + mPaddingBottom + mPaint.getFontMetrics().descent));
        canvas.drawText(mText, mOffsetX, 0, mPaint);
        canvas.restore();
    }

    private void drawBottomStart(Canvas canvas) {
        // Vertical middle of the text box, used to centre the icons.
        float centerPosition = mTargetView.getHeight() - titleMarginBottom + mPaint.getFontMetrics().ascent
                + (mTextHeight / 2);
        //drawable宽高
        int leftDrawableWidth = 0;
        if (mLeftDrawable != null) {
            leftDrawableWidth = Math.min(mLeftDrawable.getBounds().width(), mLeftDrawable.getIntrinsicWidth());
            int leftDrawableHeight = Math.min(mLeftDrawable.getBounds().height(), mLeftDrawable.getIntrinsicHeight());
            canvas.save();
            canvas.translate(mOffsetX + titleMarginLeft, centerPosition - leftDrawableHeight / 2f);
            mLeftDrawable.draw(canvas);
            canvas.restore();
        }
        leftDrawableWidth = leftDrawableWidth == 0 ? leftDrawableWidth : leftDrawableWidth + TEXT_DRAWABLE_PADDING;

        // After truncation the right edge is pinned to the limit. Otherwise it is the text end
        // plus right padding.
        float right = isShowMore ? mTargetView.getWidth() - titleMarginRight + mPaddingRight : mOffsetX + titleMarginLeft + leftDrawableWidth + getTextWidth() + mPaddingRight;
        if (right > mTargetView.getWidth() - titleMarginRight + mPaddingRight) {
            if (mShouldShowMore && isFirstDraw) {
                // The weighted length is scaled by the ratio of available width to text width,
                // then the length of "..." is taken off. For example, 20 units at 400px with 200px
                // free gives 20*0.5-3 = 7.
                int maxLength = (int) (getLength() * ((mTargetView.getWidth() - titleMarginRight - mOffsetX - titleMarginLeft - leftDrawableWidth) / getTextWidth())) - MORE.length();
                // When the space is too narrow, nothing is drawn. isFirstDraw stays true, so the
                // next draw tries again.
                if (maxLength <= 0) {
                    return;
                }
                // mText is replaced, so the full text is gone until setText is called again.
                mText = getSubText(maxLength);
                mTextWidth = mPaint.measureText(mText);
                right = mTargetView.getWidth() - titleMarginRight + mPaddingRight;
                isFirstDraw = false;
                isShowMore = true;
            } else if (!mShouldShowMore) {
                return;
            }
        }
        canvas.drawRoundRect(mOffsetX + titleMarginLeft + leftDrawableWidth - mPaddingLeft, mTargetView.getHeight() - titleMarginBottom - mPaddingTop - mTextHeight + mPaint.getFontMetrics().descent,
                right, mTargetView.getHeight() - titleMarginBottom + mPaddingBottom + mPaint.getFontMetrics().descent, RX, RX, mBgPaint);
        rect.set(mOffsetX + titleMarginLeft + leftDrawableWidth - mPaddingLeft, (int) (mTargetView.getHeight() - titleMarginBottom - mPaddingTop - mTextHeight + mPaint.getFontMetrics().descent),
                (int) (right), (int)(mTargetView.getHeight() - titleMarginBottom + mPaddingBottom + mPaint.getFontMetrics().descent));
        canvas.drawText(mText, mOffsetX + titleMarginLeft + leftDrawableWidth, mTargetView.getHeight() - titleMarginBottom, mPaint);
        if (mRightDrawable != null) {
            int rightDrawableHeight = Math.min(mRightDrawable.getBounds().height(), mRightDrawable.getIntrinsicHeight());
            canvas.save();
            canvas.translate(mOffsetX + titleMarginLeft + leftDrawableWidth + mTextWidth + TEXT_DRAWABLE_PADDING, centerPosition - rightDrawableHeight / 2f);
            mRightDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Characters from U+4E00 to U+9FA5 count 2 and all others count 1, so "ab中" gives 4.
     */
    private int getLength() {
        int realLength = 0;
        for (int i = 0; i < mText.length(); i++) {
            if (isChinese(mText.charAt(i))) {
                realLength += 2;
            } else {
                realLength += 1;
            }
        }
        return realLength;
    }

    private boolean isChinese(char c) {
        return c <= 0x9FA5 && c >= 0x4E00;
    }

    /**
     * Stops before the character that would pass maxLength, then always adds "...". With "ab中文"
     * and maxLength 3: a=1, b=2, 中=4>3, so the result is "ab...".
     */
    private String getSubText(int maxLength) {
        StringBuilder subText = new StringBuilder();
        int length = 0;
        for (int i = 0; i < mText.length(); i++) {
            if (isChinese(mText.charAt(i))) {
                length += 2;
            } else {
                length += 1;
            }
            if (length > maxLength) {
                break;
            }
            subText.append(mText.charAt(i));
        }
        subText.append(MORE);
        return subText.toString();
    }

    private int getMoreLength() {
        return (int) mPaint.measureText(MORE);
    }

    /**
     * Only the text is cleared. isFirstDraw and isShowMore keep their values.
     */
    public void reset() {
        mText = "";
    }

    /**
     * The height comes from font metrics alone, so it does not depend on the text content.
     */
    public void setText(String text) {
        mText = text;
        mTextWidth = mPaint.measureText(mText);
        mTextHeight = mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent;
    }

    @Override
    public void onPressIn() {
        // Pressed alphas are 204 for day and 163 for night, for both the text and the background
        // colours.
        textDayColor = ColorUtils.setAlphaComponent(textDayColor, 204);
        textNightColor = ColorUtils.setAlphaComponent(textNightColor, 163);
        mBgColorDay = ColorUtils.setAlphaComponent(mBgColorDay, 204);
        mBgColorNight = ColorUtils.setAlphaComponent(mBgColorNight, 163);
    }

    @Override
    public void onPressOut() {
        textDayColor = ColorUtils.setAlphaComponent(textDayColor, 255);
        textNightColor = ColorUtils.setAlphaComponent(textNightColor, 204);
        mBgColorDay = ColorUtils.setAlphaComponent(mBgColorDay, 255);
        mBgColorNight = ColorUtils.setAlphaComponent(mBgColorNight, 204);
    }

    public float getTextWidth() {
        return mTextWidth;
    }

    /**
     * Adds the background padding but not the margins.
     */
    public float getTotalWidth() {
        return mTextWidth + mPaddingLeft + mPaddingRight;
    }

    public void setBgColor(int bgColorNight, int bgColorDay) {
        mBgColorDay = bgColorDay;
        mBgColorNight = bgColorNight;
    }

    public void setOffsetX(int offsetX) {
        mOffsetX = offsetX;
    }

    /**
     * This stores the ids only. mLeftDrawable and mRightDrawable are not changed here.
     */
    public void setDrawableRes(int leftRes, int rightRes) {
        mLeftDrawableRes = leftRes;
        mRightDrawableRes = rightRes;
    }

    /**
     * Arguments come in left, top, right, bottom order, which differs from the field order.
     */
    public void setBgMargin(int left, int top, int right, int bottom) {
        titleMarginLeft = left;
        titleMarginTop = top;
        titleMarginRight = right;
        titleMarginBottom = bottom;
    }

    public void setBgPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public void setShouldShowMore(boolean mShouldShowMore) {
        this.mShouldShowMore = mShouldShowMore;
    }

    public void setTextColor(int textColor) {
        setTextColor(textColor, textColor);
    }

    public void setTextColor(int textDayColor, int textNightColor) {
        this.textDayColor = textDayColor;
        this.textNightColor = textNightColor;
    }

    /**
     * Returns the live rect from the last successful draw, not a copy.
     */
    @Override
    public Rect getOnTouchBounds() {
        return rect;
    }

    @Override
    public void onThemeReset() {

    }
}
