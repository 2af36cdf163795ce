/*
 * Darkens the bottom of a bitmap in place with a vertical gradient. The gradient's color comes
 * from the image's main-color info, with a dark background color as the fallback.
 */
package com.netease.cloudmusic.tv.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.netease.cloudmusic.core.iimage.ImageMainColorInfo;
import com.netease.cloudmusic.focus.constants.ColorRes;

public final class BitmapGradientOverlay {

    public void applyBottomGradient(Bitmap bitmap, ImageMainColorInfo colorInfo) {
        // Null or recycled bitmaps are left alone. The bitmap must also be mutable, since a Canvas
        // cannot be created on an immutable one.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // colorInfo may be null; the null color string then goes to parseColorOr, with the dark
        // background color as its fallback.
        String mainColor = colorInfo != null ? colorInfo.getBottomColorCustom() : null;
        int defaultDark = ResourceHelper.getColor(ColorRes.darkBackground);
        int parsedColor = ColorPalette.INSTANCE.parseColorOr(mainColor, defaultDark);
        int clampedColor = ColorPalette.INSTANCE.clampDarkColor(parsedColor);

        Paint paint = new Paint();

        // 从 60% 高度处向底部叠加渐变
        float startY = bitmap.getHeight() * 0.6F;
        float endY = bitmap.getHeight();

        // For a bitmap 1000 pixels high, the gradient and the rectangle both run from y 600 to
        // 1000. The alpha goes from 0 at the top of the band to 0.8 at the bottom edge, and rows
        // above 600 are untouched.
        Shader shader = new LinearGradient(
            0.0F, startY, 0.0F, endY,
            ColorPalette.INSTANCE.withAlpha(clampedColor, 0.0F),
            ColorPalette.INSTANCE.withAlpha(clampedColor, 0.8F),
            Shader.TileMode.CLAMP
        );

        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        new Canvas(bitmap).drawRect(
            0.0F, startY,
            bitmap.getWidth(), endY,
            paint
        );
    }

}
