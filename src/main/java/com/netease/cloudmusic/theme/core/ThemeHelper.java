/*
 * Builds theme-colored drawables and view backgrounds from ThemeManager's state. The tint helpers
 * mutate a drawable and set a color filter, tint or alpha, each with a remove helper. The
 * background helpers chain restDrawable, selector and shape: a rest GradientDrawable plus a
 * translucent mask of the same corners, shown while pressed, focused or selected. Night mode is
 * read when a drawable is built, so a background keeps its colors until it is configured again.
 */
package com.netease.cloudmusic.theme.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.content.ContextCompat;

import com.netease.cloudmusic.skin.ThemeManager;

/**
 * Paints drawables and backgrounds in the current theme's colors. Drawables are changed in place
 * and returned, so a call can be chained or its result dropped.
 */
public class ThemeHelper {

    /** cornerType: every corner rounded */
    public static final int CORNER_ALL = 0;
    /** cornerType: only the top corners rounded */
    public static final int CORNER_TOP = 1;
    /** cornerType: only the bottom corners rounded */
    public static final int CORNER_BOTTOM = 2;

    private ThemeHelper() {
    }

    public static Drawable configDrawableTheme(Drawable drawable) {
        // At night this color keeps only 80% of its alpha.
        return configDrawableTheme(drawable, ThemeManager.getInstance().getThemeColorWithNight());
    }

    public static Drawable configDrawableTheme(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate first so the filter stays on this drawable and does not reach others from the
            // same resource that share its state; SRC_IN keeps the drawable's shape and replaces
            // its color.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    public static Drawable configDrawableThemeUseTint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setTint(color);
        }
        return drawable;
    }

    public static Drawable configDrawableThemeUseTintList(Drawable drawable, ColorStateList colors) {
        if (drawable != null) {
            drawable.mutate().setTintList(colors);
        }
        return drawable;
    }

    public static void removeDrawableTheme(Drawable drawable) {
        if (drawable != null) {
            // Clears both the filter and the tint, so either way of coloring is undone; it does
            // not mutate first.
            drawable.clearColorFilter();
            drawable.setTintList(null);
        }
    }

    public static Drawable configDrawableAlpha(Drawable drawable, int alpha) {
        if (drawable != null) {
            drawable.mutate().setAlpha(alpha);
        }
        return drawable;
    }

    public static void removeDrawableAlhpa(Drawable drawable) {
        if (drawable != null) {
            // 255 is fully opaque, the alpha that configDrawableAlpha replaced.
            drawable.setAlpha(255);
        }
    }

    public static Drawable tintVectorDrawable(int drawableRes, int color) {
        Drawable drawable = ContextCompat.getDrawable(ResourceRouter.getContext(), drawableRes);
        return configDrawableThemeUseTint(drawable, color);
    }

    public static Drawable tintVectorDrawableFFF(int drawableRes) {
        return tintVectorDrawable(drawableRes, Color.WHITE);
    }

    public static void setEdgeGlowColor(AbsListView listView, int color) {
        listView.setEdgeEffectColor(color);
    }

    /**
     * A background that is clear at rest (or normalColor, unless that is -1) and shows the
     * theme's press mask while pressed, focused or selected.
     */
    public static StateListDrawable getBgSelector(Context context, int normalColor) {
        // Radius 0 gives square corners, so CORNER_ALL has no effect here.
        return selector(new ColorDrawable(normalColor == -1 ? Color.TRANSPARENT : normalColor), 0, CORNER_ALL);
    }

    public static void configBg(View view, int bgType, boolean forCard) {
        configBg(view, bgType, forCard, CORNER_ALL, 0);
    }

    /**
     * bgType 0 is the list background; any other type is the card background. A card's rest color
     * is the card color, a list item's is clear.
     */
    public static void configBg(View view, int bgType, boolean forCard, int cornerType, int cornerRadius) {
        // Example: bgType 0 with forCard false rests clear; bgType 2 or forCard true rests on the
        // card color. The rest shape and the mask get the same corners, so the highlight matches
        // the outline.
        view.setBackground(selector(restDrawable(forCard || bgType != 0, cornerType, cornerRadius), cornerRadius, cornerType));
    }

    public static void configPaddingBg(View view, int paddingLeft, boolean forCard) {
        configPaddingBg(view, paddingLeft, forCard, CORNER_ALL, 0);
    }

    /** The background starts paddingLeft pixels in from the left edge. */
    public static void configPaddingBg(View view, int paddingLeft, boolean forCard, int cornerType, int cornerRadius) {
        Drawable bg = selector(restDrawable(forCard, cornerType, cornerRadius), cornerRadius, cornerType);
        // Only the left edge is inset, and forCard alone picks the rest color; the mask is inset
        // too.
        view.setBackground(new InsetDrawable(bg, paddingLeft, 0, 0, 0));
    }

    private static Drawable restDrawable(boolean card, int cornerType, int cornerRadius) {
        boolean night = ThemeManager.getInstance().isNightTheme();
        // Cards are white by day and 0xFF252525 at night.
        int color = !card ? Color.TRANSPARENT : night ? 0xFF252525 : Color.WHITE;
        return shape(color, cornerType, cornerRadius);
    }

    private static StateListDrawable selector(Drawable rest, int cornerRadius, int cornerType) {
        // Alpha 0x14 is 20 of 255, about 8%: a faint white wash at night, a faint black one by
        // day.
        int maskColor = ThemeManager.getInstance().isNightTheme() ? 0x14FFFFFF : 0x14000000;
        StateListDrawable selector = new StateListDrawable();
        Drawable mask = shape(maskColor, cornerType, cornerRadius);
        selector.addState(new int[]{android.R.attr.state_pressed}, mask);
        selector.addState(new int[]{android.R.attr.state_focused}, mask);
        selector.addState(new int[]{android.R.attr.state_selected}, mask);
        // The first matching state set wins and the empty set matches every state, so the rest
        // drawable must come last or the mask would never show.
        selector.addState(new int[0], rest);
        return selector;
    }

    private static Drawable shape(int color, int cornerType, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // A radius of 0 or less leaves square corners whatever cornerType is.
        if (radius > 0) {
            float top = cornerType == CORNER_BOTTOM ? 0 : radius;
            float bottom = cornerType == CORNER_TOP ? 0 : radius;
            // Pairs of x and y radii for top-left, top-right, bottom-right, bottom-left. Example:
            // CORNER_TOP with radius 12 gives 12 on the top four values and 0 below; any other
            // cornerType but 2 rounds all corners.
            shape.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        }
        return shape;
    }
}
