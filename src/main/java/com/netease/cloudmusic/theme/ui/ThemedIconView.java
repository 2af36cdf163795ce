/*
 * Provides an icon view whose drawable, ThemedIconDrawable, sizes and colors itself from an
 * integer style and the current theme. Styles 0 to 4 are circle styles: they draw a background
 * image, then a filled circle inset by a per-style padding, then a fixed circle icon placed at a
 * per-style offset from the circle's left edge and tinted. Other styles draw only the given icon,
 * centered, at half alpha at night. Every size comes from a per-style dp table passed through
 * dpToPx. setIcon wraps the icon and calls applyTheme, and the view's onThemeReset calls
 * applyTheme again so the colors follow theme changes.
 */
package com.netease.cloudmusic.theme.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.netease.cloudmusic.resources2.DrawableRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class ThemedIconView extends CustomThemeIconView implements ThemeResetListener {

    /**
     * Style code returned by getStyle; setStyle only stores it and does not rebuild or resize any
     * drawable.
     */
    protected int style;

    public static ThemedIconDrawable create(int style) {
        return new ThemedIconDrawable(style);
    }

    public int getStyle() {
        return style;
    }

    @Override
    public void onThemeReset() {
        super.onThemeReset();
        // Assumes the view's drawable is a ThemedIconDrawable or null; any other drawable type
        // makes this cast throw.
        ThemedIconDrawable drawable = (ThemedIconDrawable) getDrawable();
        if (drawable != null) {
            drawable.applyTheme();
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    protected ThemedIconView() {
        super(null);
    }

    public static class ThemedIconDrawable extends Drawable {
        private int style;
        /**
         * Fill paint for the circle; it is created only for circle styles, and only circle-style
         * code paths use it.
         */
        private Paint circlePaint;

        /**
         * Circle-style background image, drawn across the full bounds beneath the filled circle.
         */
        private Drawable backgroundDrawable;
        /**
         * Wrapped, mutated icon set by setIcon; its intrinsic size comes from getIconSize, not
         * from the image.
         */
        private Drawable iconDrawable;
        // 1 centers the icon horizontally; otherwise it is placed at an offset from the circle's left edge
        private int iconAlignment;

        public ThemedIconDrawable(int style) {
            this.style = style;
            if (isCircleStyle()) {
                backgroundDrawable = AppUtils.getAppDrawable(DrawableRes2.iconCircleBackground);
                circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setStrokeWidth(0);
            }
        }

        /**
         * Distance in px from the circle's left edge to the icon's left edge. It grows with the
         * style, and unknown styles use the style-0 value of 4.6dp.
         */
        private int getIconOffset() {
            float offset;
            switch (style) {
                case 4:
                    offset = 11.67f;
                    break;
                case 3:
                    offset = 9.87f;
                    break;
                case 2:
                    offset = 7.7f;
                    break;
                case 1:
                    offset = 6f;
                    break;
                case 0:
                default:
                    offset = 4.6f;
                    break;
            }
            return NeteaseMusicUtils.dpToPx(offset);
        }

        /**
         * Circle styles start from the style-0 defaults (3.7 by 4.3 dp) and overwrite them per
         * style, returning icon width and height in px. Other styles return a square of
         * getBaseSize.
         */
        private int[] getIconSize() {
            if (isCircleStyle()) {
                float[] DEFAULT_ICON_SIZE = new float[]{3.7f, 4.3f};

                switch (style) {
                    case 4:
                        DEFAULT_ICON_SIZE[0] = 9.17f;
                        DEFAULT_ICON_SIZE[1] = 10.83f;
                        break;
                    case 3:
                        DEFAULT_ICON_SIZE[0] = 7.93f;
                        DEFAULT_ICON_SIZE[1] = 9.37f;
                        break;
                    case 2:
                        DEFAULT_ICON_SIZE[0] = 6f;
                        DEFAULT_ICON_SIZE[1] = 7f;
                        break;
                    case 1:
                        DEFAULT_ICON_SIZE[0] = 5f;
                        DEFAULT_ICON_SIZE[1] = 5.67f;
                        break;
                }
                return new int[]{
                        NeteaseMusicUtils.dpToPx(DEFAULT_ICON_SIZE[0]),
                        NeteaseMusicUtils.dpToPx(DEFAULT_ICON_SIZE[1])
                };
            } else {
                int baseSize = getBaseSize();
                return new int[]{baseSize, baseSize};
            }
        }

        /**
         * Inset between the drawable's edge and the filled circle. It is zero for non-circle
         * styles, so their intrinsic size is just the base size.
         */
        private int getCirclePadding() {
            if (!isCircleStyle()) {
                return 0;
            }
            float padding;
            switch (style) {
                case 4:
                    padding = 3.198f;
                    break;
                case 3:
                    padding = 2.7716f;
                    break;
                case 2:
                    padding = 2.132f;
                    break;
                case 1:
                    padding = 1.7056f;
                    break;
                case 0:
                    padding = 1.2792001f;
                    break;
                default:
                    padding = 5.33f;
                    break;
            }
            return NeteaseMusicUtils.dpToPx(padding);
        }

        /**
         * Base size in dp per style, converted to px; for example, style 5 gives 20dp and unknown
         * styles give 12dp.
         */
        private int getBaseSize() {
            int baseSize;
            switch (style) {
                case 7:
                    baseSize = 36;
                    break;
                case 6:
                case 4:
                    baseSize = 30;
                    break;
                case 5:
                case 2:
                    baseSize = 20;
                    break;
                case 3:
                    baseSize = 26;
                    break;
                case 1:
                    baseSize = 16;
                    break;
                case 0:
                default:
                    baseSize = 12;
            }
            return NeteaseMusicUtils.dpToPx(baseSize);
        }

        private boolean isCircleStyle() {
            return style == 0 || style == 1 || style == 2 || style == 3 || style == 4;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            float centerX = bounds.exactCenterX();
            float centerY = bounds.exactCenterY();

            if (isCircleStyle()) {
                if (backgroundDrawable != null) {
                    backgroundDrawable.setBounds(bounds);
                    backgroundDrawable.draw(canvas);
                }
                // The intrinsic width is base + 2 × padding, so this radius is exactly half the
                // base size and the padding ring leaves the background image visible. For example,
                // for style 2, if dpToPx gives 20 and 2, the width is 24 and the radius is 12 - 2
                // = 10.
                float radius = getIntrinsicWidth() / 2f - getCirclePadding();
                canvas.drawCircle(centerX, centerY, radius, circlePaint);

                if (iconDrawable != null) {
                    int iconWidth = iconDrawable.getIntrinsicWidth();
                    int iconHeight = iconDrawable.getIntrinsicHeight();
                    // Adding 0.5f before the int cast rounds non-negative positions to the nearest
                    // pixel. Only setIcon writes iconAlignment, always with 2, so a set icon takes
                    // the offset branch.
                    int startX = (int) ((iconAlignment == 1 ?
                            centerX - iconWidth / 2f : centerX - radius + getIconOffset()) + 0.5f);
                    int startY = (int) (centerY - iconHeight / 2f + 0.5f);
                    iconDrawable.setBounds(startX, startY, startX + iconWidth, startY + iconHeight);
                    iconDrawable.draw(canvas);
                }
            } else {
                // Non-circle styles draw just the icon, at its wrapped intrinsic size, centered in
                // the bounds.
                if (iconDrawable != null) {
                    int iconWidth = iconDrawable.getIntrinsicWidth();
                    int iconHeight = iconDrawable.getIntrinsicHeight();
                    int startX = (int) (centerX - iconWidth / 2f + 0.5f);
                    int startY = (int) (centerY - iconHeight / 2f + 0.5f);
                    iconDrawable.setBounds(startX, startY, startX + iconWidth, startY + iconHeight);
                    iconDrawable.draw(canvas);
                }
            }
        }

        /**
         * Expects setIcon to have run, because it tints or sets alpha on iconDrawable. Circle
         * styles fill the circle with 0xff141414 at alpha 204 and tint the icon half-transparent
         * white at night; otherwise they use white at alpha 216 and the theme color. Non-circle
         * styles only set alpha, halved at night. Theme values are read at call time, so this must
         * run again after a theme change.
         */
        public void applyTheme() {
            ThemeManager themeManager = ThemeManager.getInstance();

            if (isCircleStyle()) {
                int iconColor = themeManager.getThemeColor();
                if (themeManager.isNightTheme()) {
                    circlePaint.setColor(ColorUtils.setAlphaComponent(0xff141414, 204));
                    iconColor = 0x80ffffff;
                } else {
                    circlePaint.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 216));
                }
                DrawableCompat.setTint(iconDrawable, iconColor);
            } else {
                if (themeManager.isNightTheme()) {
                    setAlpha(0x7f);
                } else {
                    setAlpha(0xff);
                }
            }

            invalidateSelf();
        }

        @Override
        public int getIntrinsicHeight() {
            // A square of base size plus padding on both sides; for example, style 1 is 16dp plus
            // twice 1.7056dp, with each value converted to px separately.
            return getBaseSize() + getCirclePadding() * 2;
        }

        @Override
        public int getIntrinsicWidth() {
            return getIntrinsicHeight();
        }

        public void setDefaultIcon(Context context) {
            setIcon(context, DrawableRes2.iconDefault);
        }

        @SuppressLint("RestrictedApi")
        public void setIcon(Context context, @DrawableRes int res) {
            // Circle styles ignore res and load the circle icon instead; a null result keeps the
            // previous icon and skips applyTheme.
            Drawable icon = AppCompatDrawableManager.get().getDrawable(context, isCircleStyle() ? DrawableRes2.iconCircle : res);
            if (icon == null) {
                return;
            }
            // mutate() gives this icon its own drawable state, so the tint and alpha applied here
            // are not shared with other drawables from the same resource. The wrapper reports
            // getIconSize as its intrinsic size, which draw uses for the bounds.
            iconDrawable = new DrawableWrapper(icon.mutate()) {

                @Override
                public int getIntrinsicHeight() {
                    return getIconSize()[1];
                }

                @Override
                public int getIntrinsicWidth() {
                    return getIconSize()[0];
                }
            };
            iconAlignment = 2;

            // Colors the new icon right away and invalidates the drawable.
            applyTheme();

        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha is forwarded to the icon only; the background image and the circle keep their
            // own alpha.
            iconDrawable.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
