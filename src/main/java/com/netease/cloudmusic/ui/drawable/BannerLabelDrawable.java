/*
 * Draws a text label on a filled background with two rounded corners, anchored to the bottom-right
 * of the canvas it is drawn into. The label and background color come from setLabelAndColor. The
 * width is measured from the text on each draw, while the height stays at the 22dp set in the
 * constructor unless mLabelHeight is changed. The text color is looked up from the theme and
 * looked up again on theme reset.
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

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.resources2.DimenRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class BannerLabelDrawable extends BaseBannerDrawable implements ThemeResetListener {
    public static final int RED = 0xe6ff3a3a;
    public static final int BLUE = 0xe63794db;
    private static final int MARGIN_BOTTOM = 0;
    private static final int PADDING_LEFT = NeteaseMusicUtils.dpToPx(7f);
    private static final int PADDING_RIGHT = NeteaseMusicUtils.dpToPx(7f);
    private static final int VIEW_PADDING_RIGHT = NeteaseMusicUtils.getDimensionPixelSize(DimenRes2.bannerViewPaddingRight);
    private static final int RADIUS = NeteaseMusicUtils.getDimensionPixelSize(DimenRes2.bannerLabelRadius);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBannerTagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rectF = new RectF(0, 0, 0, 0);
    private String mLabel;
    private Rect mBounds = new Rect();
    private int mViewPaddingRight = VIEW_PADDING_RIGHT;
    /**
     * mLabelWidth is the measured text width and is set only inside draw. Until the first
     * non-empty draw, getIntrinsicWidth therefore returns just the two paddings.
     */
    public int mLabelWidth, mLabelHeight;
    public int mRadius;

    public BannerLabelDrawable() {
        super();
        mRadius = RADIUS;
        mLabelHeight = NeteaseMusicUtils.dpToPx(22f);
        mTextPaint.setColor(ThemeManager.getInstance().getColorByDefaultColor(ColorPaletteKt.paletteColor12));
        mBannerTagPaint.setColor(BLUE);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, ApplicationWrapper.getInstance().getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        // A null or empty label draws nothing and leaves the measured width at its previous value.
        if (TextUtils.isEmpty(mLabel)) {
            return;
        }
        mTextPaint.getTextBounds(mLabel, 0, mLabel.length(), mBounds);
        mLabelWidth = mBounds.width();
        final int intrinsicWidth = getIntrinsicWidth();
        final int intrinsicHeight = getIntrinsicHeight();
        rectF.set(0, 0, intrinsicWidth, intrinsicHeight);
        path.reset();
        // The radii go top-left, top-right, bottom-right, bottom-left as x/y pairs, so only the
        // top-left and bottom-right corners are rounded.
        path.addRoundRect(rectF, new float[]{mRadius, mRadius, 0, 0, mRadius,
                mRadius, 0, 0}, Path.Direction.CCW);
        final int textHeight = mTextPaint.getFontMetricsInt().bottom - mTextPaint.getFontMetricsInt().top;
        final float labelHeight = rectF.height();
        final float textLeftPadding = PADDING_LEFT;
        // This gives the baseline that centers the font box vertically. With a height of 60, top
        // -30 and bottom 8, textHeight is 38 and the offset is 30-19+30=41. That puts the box at
        // 11..49, leaving 11 px above and below.
        final float textOffsetY = labelHeight / 2 - (textHeight >> 1) - mTextPaint.getFontMetricsInt().top;
        // The label sits flush with the canvas bottom, mViewPaddingRight in from its right edge.
        // Placement uses the canvas size, not the drawable's bounds.
        int drawX = canvas.getWidth() - intrinsicWidth - mViewPaddingRight;
        int drawY = canvas.getHeight() - intrinsicHeight - MARGIN_BOTTOM;
        canvas.save();
        canvas.translate(drawX, drawY);
        canvas.drawPath(path, mBannerTagPaint);
        canvas.drawText(mLabel, textLeftPadding, (int) textOffsetY, mTextPaint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return mLabelHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mLabelWidth + PADDING_LEFT + PADDING_RIGHT;
    }

    @Override
    public void onThemeReset() {
        if (mTextPaint != null) {
            mTextPaint.setColor(ThemeManager.getInstance().getColorByDefaultColor(ColorPaletteKt.paletteColor12));
        }
    }

    @Override
    public void setLabelAndColor(String label, int backgroundColor) {
        mLabel = label;
        mBannerTagPaint.setColor(backgroundColor);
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
