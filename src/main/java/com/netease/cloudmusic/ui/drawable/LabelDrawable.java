/*
 * Draws a text label on a filled background whose only rounded corner is the bottom-right one,
 * with an optional icon to the left of the text. The size setters choose the height, text size and
 * padding, while setLabel and setLabelBgColor choose the content and the fill. getIntrinsicWidth
 * adds the paddings, offset, icon width and measured text width, and the measured width is cached
 * in mLabelWidth until a setter clears it. draw measures the text again, fills the path, places
 * the icon and then draws the text. setSize(int) must be called before setLabelIcon.
 */
package com.netease.cloudmusic.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.resources2.DimenRes2;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class LabelDrawable extends Drawable implements ThemeResetListener
{
    /**
     * setSize(int) compares its argument with these pixel heights by value to pick the text size
     * and padding; any other value keeps the 9sp text and normal padding but still becomes the
     * height.
     */
    public final static int BIG = NeteaseMusicUtils.dpToPx(25f);
    public final static int MIDDLE = NeteaseMusicUtils.dpToPx(15f);
    public final static int SMALL = NeteaseMusicUtils.dpToPx(10f);
    /**
     * 9sp converted to pixels once, at class load, with the application's display metrics; the
     * medium and fallback presets use the same size.
     */
    public final static float DEFAULT_LABEL_TEXT_SIZE = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, ApplicationWrapper.getInstance().getResources().getDisplayMetrics());
    protected static final int PADDING_LEFT = NeteaseMusicUtils.dpToPx(5f);
    protected static final int PADDING_RIGHT = NeteaseMusicUtils.dpToPx(5f);
    protected static final int PADDING_LEFT_MINI = NeteaseMusicUtils.dpToPx(3f);
    protected static final int PADDING_RIGHT_MINI = NeteaseMusicUtils.dpToPx(3f);
    protected static final int PADDING_RIGHT_BIG = NeteaseMusicUtils.dpToPx(9f);
    protected static final int PADDING_LEFT_BIG = NeteaseMusicUtils.dpToPx(9f);
    public static final int BLACK = 0xff000000;
    public static final int RED = 0xe6ff3a3a;
    public static final int LIVE_RED = 0xffff2c55;

    protected final Paint mLabelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLabelBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final int RADIUS = NeteaseMusicUtils.getDimenPx(DimenRes2.labelRadius);
    protected String mLabel;
    private Drawable mLabelIcon;
    protected final Path path = new Path();
    protected final RectF rectF = new RectF(0, 0, 0, 0);

    protected Rect mBounds;
    /**
     * Measured text width in pixels, where 0 means "not measured", so getLabelWidth measures
     * again; size and label setters reset it to 0.
     */
    protected int mLabelWidth;
    private int height;
    private int paddingLeft;
    private int paddingRight;
    /**
     * Drives the icon's height and width; only the constructor and setSize(int) update it.
     */
    private float mLabelTextSize;
    private int drawablePadding;
    /**
     * Last value passed to setSize(int); it stays 0 until that call, and setLabelIcon rejects 0.
     */
    private int mSize;
    /**
     * Widens the label and shifts only the text to the right; the icon stays at paddingLeft.
     */
    private int offsetLeft;

    public static final int VIP_START = 0xFF000000;
    public static final int VIP_END = 0xFF21211F;
    public static final int VIP = 0xFFFE672E;

    private LinearGradient mShader;
    public static final int VIP_BANNER_START = 0xFFFB5758;
    public static final int VIP_BANNER_END = 0xFFFF8063;

    private LinearGradient mVipBannerShader;

    /**
     * Starts at the medium height with normal padding, white text on RED; mSize stays 0, so
     * setLabelIcon still needs setSize(int) first.
     */
    public LabelDrawable() {
        height = MIDDLE;
        paddingLeft = PADDING_LEFT;
        paddingRight = PADDING_RIGHT;
        drawablePadding = 0;
        mBounds = new Rect();
        mLabelTextPaint.setColor(Color.WHITE);
        mLabelTextSize = DEFAULT_LABEL_TEXT_SIZE;
        mLabelTextPaint.setTextSize(mLabelTextSize);
        mLabelBgPaint.setColor(RED);
        resetLabelWidth();
    }

    private int getIconHeight() {
        return (int) mLabelTextSize;
    }

    /**
     * Scales the icon to the text height and keeps its aspect ratio, e.g. a 40x20 icon with 27px
     * text gives 40/20*27 = 54.
     */
    private int getIconWidth() {
        if (mLabelIcon == null)
            return 0;
        // keep the icon's aspect ratio at the text height
        return (int) (mLabelIcon.getIntrinsicWidth() / (float) mLabelIcon
                .getIntrinsicHeight() * mLabelTextSize);
    }

    /**
     * The gradient runs horizontally from x=0 to the intrinsic width at the time of the first call
     * and is then reused, so later width changes do not stretch it.
     */
    private Shader getThemeBlackVipShader() {
        if (mShader == null) {
            mShader = new LinearGradient(0, 0, getIntrinsicWidth(), 0,
                    VIP_START, VIP_END, Shader.TileMode.CLAMP);
        }
        return mShader;
    }

    private Shader getVipBannerShader() {
        if (mVipBannerShader == null) {
            mVipBannerShader = new LinearGradient(0, 0, getIntrinsicWidth(), 0,
                    VIP_BANNER_START, VIP_BANNER_END, Shader.TileMode.CLAMP);
        }
        return mVipBannerShader;
    }

    private void resetLabelWidth() {
        mLabelWidth = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (TextUtils.isEmpty(mLabel)) {
            return;
        }
        // Re-measured on every draw, so the width stays current even if the paint changed without
        // a reset.
        mLabelTextPaint.getTextBounds(mLabel, 0, mLabel.length(), mBounds);
        mLabelWidth = mBounds.width();
        final int width = getIntrinsicWidth();
        int height = getIntrinsicHeight();

        rectF.set(0, 0, width, height);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom-right corner is rounded by RADIUS.
        float[] radius = new float[8];
        radius[0] = 0;
        radius[1] = 0;
        radius[2] = 0;
        radius[3] = 0;
        radius[4] = RADIUS;
        radius[5] = RADIUS;
        radius[6] = 0;
        radius[7] = 0;
        path.reset();
        path.addRoundRect(rectF, radius, Path.Direction.CCW);

        // Uses the font's full top-to-bottom line box rather than the glyph bounds, so the
        // vertical placement does not change from one string to another.
        int txtHeight = mLabelTextPaint.getFontMetricsInt().bottom
                - mLabelTextPaint.getFontMetricsInt().top;
        float rectHeight = rectF.height();
        int left = paddingLeft + offsetLeft + getIconWidth() + drawablePadding;
        // Baseline that centres the line box; e.g. height 40, top -30, bottom 8 gives txtHeight 38
        // and baseline 20 - 19 + 30 = 31.
        int top = (int) (rectHeight / 2 - (txtHeight >> 1)
                - mLabelTextPaint.getFontMetricsInt().top);
        canvas.save();
        canvas.drawPath(path, mLabelBgPaint);

        if (mLabelIcon != null) {
            // Centres the icon vertically at text height, e.g. height 40 and text size 27 give top
            // 6 and bottom 33.
            mLabelIcon.setBounds(paddingLeft, (height - getIconHeight()) / 2,
                    paddingLeft + getIconWidth(), (height - getIconHeight())
                            / 2 + getIconHeight());
            mLabelIcon.draw(canvas);
        }
        canvas.drawText(mLabel, left, top, mLabelTextPaint);
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        // For example, icon 0, text 50, padding 5+5, offset 0 and gap 0 give 60.
        return getIconWidth() + getLabelWidth() + paddingLeft + paddingRight
                + offsetLeft + drawablePadding;
    }

    /**
     * Measures mLabel with the current paint whenever the cache is 0, so a label must already be
     * set.
     */
    public int getLabelWidth() {
        if (mLabelWidth == 0) {
            mLabelTextPaint.getTextBounds(mLabel, 0, mLabel.length(), mBounds);
            mLabelWidth = mBounds.width();
        }
        return mLabelWidth;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    /**
     * Clearing the cache makes the next getIntrinsicWidth measure the new text.
     */
    public void setLabel(String label) {
        this.mLabel = label;
        mLabelWidth = 0;
    }

    public void setLabelBgColor(int color) {
        // Color.BLACK selects the black gradient with tinted text, VIP_BANNER_START selects the
        // banner gradient, and any other color clears the shader so the solid color shows.
        if (color == Color.BLACK) {
            mLabelBgPaint.setShader(getThemeBlackVipShader());
            mLabelTextPaint.setColor(0xffffe3df);
        } else if (color == VIP_BANNER_START) {
            mLabelBgPaint.setShader(getVipBannerShader());
            mLabelTextPaint.setColor(Color.WHITE);
        } else {
            mLabelBgPaint.setShader(null);
            mLabelBgPaint.setColor(color);
            mLabelTextPaint.setColor(Color.WHITE);
        }
    }

    /**
     * Re-applies the last size so the icon branch in setSize(int) switches the left padding and
     * the icon gap to the mini value.
     */
    public void setLabelIcon(Drawable icon) {
        mLabelIcon = icon;
        if (mSize == 0) {
            throw new RuntimeException("LabelDrawable Must call setLabel first");
        }
        setSize(mSize);
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    @Override
    public void onThemeReset() {
    }

    /**
     * Sets the paint's text size but not mLabelTextSize or mSize, so icon sizing keeps the earlier
     * text size.
     */
    public void setSize(boolean big) {
        if (big) {
            mLabelTextPaint.setTextSize(TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                            ApplicationWrapper.getInstance().getResources().getDisplayMetrics()));
            paddingLeft = PADDING_LEFT_BIG;
            paddingRight = PADDING_RIGHT_BIG;
            height = BIG;
        } else {
            mLabelTextPaint.setTextSize(TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                            ApplicationWrapper.getInstance().getResources().getDisplayMetrics()));
            paddingLeft = PADDING_LEFT;
            paddingRight = PADDING_RIGHT;
            height = MIDDLE;
        }
        resetLabelWidth();
    }

    public void setSize(int size) {
        float textSize;
        mSize = size;
        // BIG maps to 15sp with wide padding, SMALL to 6sp with mini padding, and anything else to
        // 9sp with normal padding.
        if (size == BIG) {
            textSize = 15;
            paddingLeft = PADDING_LEFT_BIG;
            paddingRight = PADDING_RIGHT_BIG;
        } else if (size == SMALL) {
            textSize = 6;
            paddingLeft = PADDING_LEFT_MINI;
            paddingRight = PADDING_RIGHT_MINI;
        } else {
            textSize = 9;
            paddingLeft = PADDING_LEFT;
            paddingRight = PADDING_RIGHT;
        }
        height = size;
        mLabelTextSize = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                        ApplicationWrapper.getInstance().getResources().getDisplayMetrics());

        mLabelTextPaint.setTextSize(mLabelTextSize);

        resetLabelWidth();
        // Runs after the preset so it overrides paddingLeft; the left padding and the icon-to-text
        // gap both become the mini value, while paddingRight keeps the preset.
        if (mLabelIcon != null) {
            paddingLeft = drawablePadding = PADDING_LEFT_MINI;
        }
    }
}
