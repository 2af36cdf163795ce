/*
 * Builds drawables for the UI: rounded rectangles as GradientDrawable, and vector resources,
 * optionally tinted and wrapped in an alpha state drawable. The tint helpers share one rule. A
 * color of 0 means "no tint" and loads the plain vector through getVectorDrawable; any other color
 * is applied through ThemeHelper. The deprecated path first rasterizes the vector to a bitmap,
 * while getTintedDrawable keeps the vector as a drawable.
 */
package com.netease.cloudmusic.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.resources2.DrawableStates;
import com.netease.cloudmusic.theme.core.ThemeHelper;

public class DrawableUtils {
    public static GradientDrawable createRoundRectDrawable(int color, int radius, int strokeColor, int strokeWidth) {
        GradientDrawable roundRectDrawable = new GradientDrawable();
        roundRectDrawable.setColor(color);
        roundRectDrawable.setCornerRadius(radius);
        // A stroke is drawn only when both values are nonzero, so a stroke color of 0 (fully
        // transparent) or a width of 0 gives a fill-only shape; for example (0xFFFFFFFF, 8,
        // 0xFF000000, 2) gets a 2px black border.
        if (strokeWidth != 0 && strokeColor != 0) {
            roundRectDrawable.setStroke(strokeWidth, strokeColor);
        }
        return roundRectDrawable;
    }

    @Deprecated
    public static Drawable getDrawable(@DrawableRes int resId) {
        // Passing color 0 selects the untinted branch of getTintedBitmapDrawable.
        return getTintedBitmapDrawable(resId, 0);
    }

    @Deprecated
    public static Drawable getTintedBitmapDrawable(@DrawableRes int resId, @ColorInt int color) {
        Drawable d;
        if (color != 0) {
            d = ThemeHelper.tintVectorDrawable(resId, color);
        } else {
            d = DrawableUtils.getVectorDrawable(resId);
        }

        // The bitmap takes the drawable's intrinsic size, so the vector is drawn at its declared
        // dimensions; Bitmap.createBitmap throws if either size is not positive.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        // (int) (255 * 0.5) is 127 and (int) (255 * 0.3) is 76; both are passed as the two alpha
        // levels of the state drawable.
        return DrawableStates.createAlphaStateDrawable(bitmapDrawable, (int) (255 * 0.5), (int) (255 * 0.3));
    }

    public static GradientDrawable createSolidRoundDrawable(int bgColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(bgColor);
        return drawable;
    }

    /**
     * 上半部分是圆角
     * 下半部分是直角
     */
    public static Drawable createTopRoundDrawable(int bgColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // top left (x,y)
        // top right (x,y)
        // bottom right (x,y)
        // bottom left (x,y)
        drawable.setCornerRadii(new float[]{radius, radius,
                radius, radius,
                0, 0,
                0, 0});
        drawable.setColor(bgColor);
        return drawable;
    }

    /**
     * 获取VectorDrawable
     */
    public static Drawable getVectorDrawable(@DrawableRes int resId) {
        return VectorDrawableCompat.create(ApplicationWrapper.getInstance().getResources(), resId, null);
    }

    public static Drawable getThemedDrawable(@DrawableRes int resId) {
        // Same as getTintedDrawable with color 0: the untinted vector wrapped with the 127 and 76
        // alpha levels.
        return getTintedDrawable(resId, 0);
    }

    public static Drawable getTintedDrawable(@DrawableRes int resId, @ColorInt int color) {
        Drawable d;
        if (color != 0) {
            d = ThemeHelper.tintVectorDrawable(resId, color);
        } else {
            d = DrawableUtils.getVectorDrawable(resId);
        }

        // Unlike the bitmap variant, this passes the vector drawable itself rather than a
        // rasterized bitmap of it, with the same 127 and 76 alpha levels.
        return DrawableStates.createAlphaStateDrawableCopy(d, (int) (255 * 0.5), (int) (255 * 0.3));
    }

    public static Drawable getResourceDrawable() {
        // Loads the drawable through AppCompatResources with the application context, so no
        // activity theme takes part.
        return AppCompatResources.getDrawable(ApplicationWrapper.getInstance(), ResourceIds.resourceId);
    }
}
