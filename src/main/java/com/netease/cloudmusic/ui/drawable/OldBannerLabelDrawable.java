/*
 * Draws a text label on a filled tag shape anchored at the bottom-right corner of whatever canvas
 * it is given, sized to fit the measured label. The label text and fill color come from
 * setLabelAndColor, and the text color comes from the theme, reapplied on onThemeReset. draw
 * measures the text into mBounds and mLabelWidth, and getIntrinsicWidth derives from that
 * measurement, so the shape and the text stay in step.
 */
package com.netease.cloudmusic.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class OldBannerLabelDrawable extends BaseBannerDrawable implements ThemeResetListener {
    private final Paint mTextPaint;
    private final Paint mBannerTagPaint;
    private final Path  path;
    private final RectF rectF;
    /**
     * Reused scratch rect for text measurement, refilled on every draw.
     */
    private Rect mBounds;
    private String mLabel;
    /**
     * Width of the text measured during the last draw; it stays 0 until the first non-empty draw,
     * so getIntrinsicWidth reports only the padding before then.
     */
    private int mLabelWidth;

    private static final int PADDING_LEFT = NeteaseMusicUtils.dp(13.0F);
    private static final int PADDING_RIGHT = NeteaseMusicUtils.dp(7.0F);
    private static final int MARGIN_BOTTOM = NeteaseMusicUtils.dp(3.0F);

    public OldBannerLabelDrawable() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBannerTagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectF = new RectF(0, 0, 0, 0);
        path = new Path();
        mBounds = new Rect();
        mTextPaint.setColor(ThemeManager.getInstance().getColorByDefaultColor(ColorPaletteKt.paletteColor12));
        mBannerTagPaint.setColor(BLUE);
        mTextPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 11, ApplicationWrapper.getInstance().getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        // A null or empty label draws nothing and leaves the previous measurement in place.
        if (TextUtils.isEmpty(mLabel)) {
            return;
        }
        canvas.save();
        mTextPaint.getTextBounds(mLabel, 0, mLabel.length(), mBounds);
        mLabelWidth = mBounds.width();
        final int labelWidth = getIntrinsicWidth();
        final int labelHeight = getIntrinsicHeight();
        rectF.set(0, 0, labelWidth, labelHeight);
        path.reset();
        // Only the left corners are rounded; the label sits flush against the right edge.
        path.addRoundRect(rectF, new float[]{labelHeight, labelHeight, 0, 0, 0, 0, labelHeight, labelHeight}, Path.Direction.CCW);
        int fontHeight = mTextPaint.getFontMetricsInt().bottom - mTextPaint.getFontMetricsInt().top;
        int textLeft = PADDING_LEFT;
        // This baseline centers the font box vertically; top is negative, so subtracting it moves
        // down from the box's top edge. With a 22 px label, top -12 and bottom 3, fontHeight is 15
        // and the baseline is 11 - 7 + 12 = 16.
        int textTop = (int) (rectF.height() / 2 - (fontHeight >> 1) - mTextPaint.getFontMetricsInt().top);
        // Anchor the label at the bottom-right corner of the canvas.
        canvas.translate(canvas.getWidth() - labelWidth, canvas.getHeight() - labelHeight - MARGIN_BOTTOM);
        canvas.drawPath(path, mBannerTagPaint);
        canvas.drawText(mLabel, textLeft, textTop, mTextPaint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return NeteaseMusicUtils.dp(22.0F);
    }

    @Override
    public int getIntrinsicWidth() {
        // Text width plus both paddings: at density 1, a 40 px label with 13 and 7 px padding
        // gives 60 px.
        return mLabelWidth + PADDING_LEFT + PADDING_RIGHT;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void onThemeReset() {
        // Reapplies the theme color so a theme switch shows on the next draw.
        if (mTextPaint != null) {
            mTextPaint.setColor(ThemeManager.getInstance().getColorByDefaultColor(ColorPaletteKt.paletteColor12));
        }
    }

    @Override
    public void setLabelAndColor(String label, int color) {
        // The label is not measured here; its width is taken on the next draw.
        mLabel = label;
        mBannerTagPaint.setColor(color);
    }

    public static final int RED = 0xe6ff3a3a;

    public static final int BLUE = 0xe63794db;

}
