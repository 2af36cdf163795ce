/*
 * Draws a bitmap region onto its bounds and then lays theme-dependent translucent layers on top.
 * In night mode a mask color from the theme manager is painted first, then computeOverlayColor
 * picks a white or tint wash for dark and custom light themes. setAlpha feeds both layers: it sets
 * the bitmap paint's alpha and keeps alphaScale, which the overlay alphas are scaled by, so fading
 * the drawable fades the overlays too.
 */
package com.netease.cloudmusic.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class ThemeMaskBitmapDrawable extends Drawable {
    private Paint maskPaint = new Paint(), bitmapPaint = new Paint();
    private Rect srcRect;
    private Bitmap bitmap;
    private int maskColor;
    private boolean nightMode;
    private float alphaScale = 1f;
    private int tintColor = 0;

    private ThemeMaskBitmapState constantState;

    public ThemeMaskBitmapDrawable(Bitmap mainBitmap, Rect srcRect, boolean nightMode, int maskColor) {
        this.srcRect = srcRect;
        this.bitmap = mainBitmap;
        this.nightMode = nightMode;
        this.maskColor = maskColor;
    }

    public ThemeMaskBitmapDrawable(Bitmap mainBitmap, Rect srcRect, boolean nightMode, int maskColor, int tintColor) {
        this(mainBitmap, srcRect, nightMode, maskColor);
        this.tintColor = tintColor;
    }

    @Override
    public void setAlpha(int alpha) {
        // Acts only on a change, and the paint starts fully opaque, so setAlpha(255) on a new
        // drawable does nothing; otherwise alphaScale becomes alpha / 255, e.g. 128 gives about
        // 0.5.
        if (alpha != bitmapPaint.getAlpha()) {
            alphaScale = Math.min(1f, alpha / 255f);
            bitmapPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * Night mode or a custom dark theme takes precedence over a custom light theme, and with
     * neither the result is transparent. Example: a dark theme at alphaScale 0.5 gives white with
     * alpha (int) 12.5 = 12.
     */
    private int computeOverlayColor() {
        if (nightMode || ThemeManager.getInstance().isCustomDarkTheme()) {
            return NeteaseMusicUtils.floatEquals(alphaScale, 1) ? 0x19FFFFFF : ColorUtils.setAlphaComponent(0x00FFFFFF, (int) (alphaScale * 25));
        } else if (ThemeManager.getInstance().isCustomLightTheme()) {
            // A tintColor of 0 means no tint was given, so the plain white wash is used.
            if (tintColor != 0) {
                return NeteaseMusicUtils.floatEquals(alphaScale, 1) ? ColorUtils.setAlphaComponent(tintColor, (int) (alphaScale * 77)) : ColorUtils.setAlphaComponent(tintColor, (int) (alphaScale * 77));
            } else {
                return NeteaseMusicUtils.floatEquals(alphaScale, 1) ? 0x3FFFFFFF : ColorUtils.setAlphaComponent(0x00FFFFFF, (int) (alphaScale * 63));
            }
        }

        return Color.TRANSPARENT;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, srcRect, getBounds(), bitmapPaint);

        if (nightMode) {
            // At full alpha the stored maskColor is passed on unchanged.
            int currentMaskColor = ThemeManager.getInstance().getBgMaskDrawableColor(alphaScale == 1 ? maskColor : (int) (alphaScale * maskColor));
            maskPaint.setColor(currentMaskColor);
            canvas.drawRect(getBounds(), maskPaint);
        }

        int currentOverlayColor = computeOverlayColor();
        // A transparent result means no overlay applies, so no second rect is drawn.
        if (currentOverlayColor != Color.TRANSPARENT) {
            maskPaint.setColor(currentOverlayColor);
            canvas.drawRect(getBounds(), maskPaint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Nullable
    @Override
    public ConstantState getConstantState() {
        if (constantState == null) {
            constantState = new ThemeMaskBitmapState();
        }
        return constantState;
    }

    class ThemeMaskBitmapState extends ConstantState {

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            // Copies reuse the bitmap and srcRect and take the current settings, but they start at
            // full alpha because alphaScale is not passed.
            return new ThemeMaskBitmapDrawable(bitmap, srcRect, nightMode, maskColor, tintColor);
        }
    }
}
