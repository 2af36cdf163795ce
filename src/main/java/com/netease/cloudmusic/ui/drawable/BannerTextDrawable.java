/*
 * Draws a single line of shadowed text at the bottom-right of the canvas it is drawn into. The
 * text color switches between day and night values according to the theme. The width is the text
 * measured on each draw plus left and right padding, and the height is a fixed 22dp.
 */
package com.netease.cloudmusic.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.resources2.DimenRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class BannerTextDrawable extends BaseBannerDrawable {
    public static final int DEFAULT_TEXT_COLOR = ColorPaletteKt.paletteColor13;
    public static final int DEFAULT_NIGHT_TEXT_COLOR = ColorPaletteKt.paletteColor15;
    private static final int MARGIN_BOTTOM = 0;
    private static final int PADDING_LEFT = NeteaseMusicUtils.dpToPx(7f);
    private static final int PADDING_RIGHT = NeteaseMusicUtils.dpToPx(7f);
    private static final int VIEW_PADDING_RIGHT = NeteaseMusicUtils.getDimensionPixelSize(DimenRes2.bannerViewPaddingRight);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setPaddingRight adds to the 7dp default rather than replacing it, and repeated calls do not
     * stack.
     */
    private int mPaddingRight = PADDING_RIGHT;
    private Rect mBounds = new Rect();
    private int mViewPaddingRight = VIEW_PADDING_RIGHT;
    private String mText;
    private int mDrawableWidth;

    public BannerTextDrawable() {
        super();
        mTextPaint.setColor(ThemeManager.getInstance().isNightTheme() ? DEFAULT_NIGHT_TEXT_COLOR : DEFAULT_TEXT_COLOR);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, ApplicationWrapper.getInstance().getResources().getDisplayMetrics()));
        mTextPaint.setShadowLayer(5, 0, 5, 0xff888888);
    }

    @Override
    public void draw(Canvas canvas) {
        // A null or empty text draws nothing and leaves mDrawableWidth at its last measured value.
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        mTextPaint.getTextBounds(mText, 0, mText.length(), mBounds);
        mDrawableWidth = mBounds.width();
        final int intrinsicHeight = getIntrinsicHeight();
        final int intrinsicWidth = getIntrinsicWidth();
        // This is the integer half of the font box height. Subtracting it, and the negative top,
        // from half the height gives the baseline that centers the text vertically.
        final int halfTextHeight = (mTextPaint.getFontMetricsInt().bottom - mTextPaint.getFontMetricsInt().top) / 2;
        final float textOffsetY = intrinsicHeight / 2.0F - halfTextHeight - mTextPaint.getFontMetricsInt().top;
        // drawX subtracts the intrinsic width, so extra right padding moves the text left. If the
        // default is 21 px, setPaddingRight(10) makes it 31 and the text starts 10 px further
        // left.
        int drawX = canvas.getWidth() - intrinsicWidth - mViewPaddingRight;
        int drawY = canvas.getHeight() - intrinsicHeight - MARGIN_BOTTOM;
        canvas.save();
        canvas.translate(drawX, drawY);
        canvas.drawText(mText, PADDING_LEFT, (int) textOffsetY, mTextPaint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return NeteaseMusicUtils.dpToPx(22f);
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawableWidth + PADDING_LEFT + mPaddingRight;
    }

    @Override
    public void onThemeReset() {
        if (ThemeManager.getInstance().isNightTheme()) {
            mTextPaint.setColor(DEFAULT_NIGHT_TEXT_COLOR);
        } else {
            mTextPaint.setColor(DEFAULT_TEXT_COLOR);
        }
    }

    public void setPaddingRight(int pixel) {
        mPaddingRight = PADDING_RIGHT + pixel;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setViewPaddingRight(int pixel) {
        mViewPaddingRight = pixel;
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }
}
