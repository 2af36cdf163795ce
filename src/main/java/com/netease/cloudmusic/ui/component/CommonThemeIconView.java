/*
 * Tints an icon view's background with a color chosen by the current ResourceRouter theme. Colors
 * and enable flags come from XML attributes or from the setters. Every setBackground call passes
 * the drawable through getThemeDrawable, and onThemeReset re-applies the current background so a
 * theme switch tints it again. Both constructors call init last, and init ends with onThemeReset
 * so the tint is applied once at creation.
 */
package com.netease.cloudmusic.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.netease.cloudmusic.StyleableAttrs;
import com.netease.cloudmusic.theme.core.ResourceRouter;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.theme.ui.CustomThemeIconView;

/**
 * Icon view whose background is tinted per theme, configurable from xml.
 * You can set different color of it
 */

public class CommonThemeIconView extends CustomThemeIconView {

    private int nightColor;
    private int otherColor;
    private int whiteThemeColor;
    private boolean useOtherColor;
    private boolean useNightColor;
    private boolean useWhiteThemeColor;

    public CommonThemeIconView(Context context) {
        super(context);
        init(context, null);
    }

    public CommonThemeIconView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    /**
     * The night theme uses nightColor; default, red and custom-color themes use whiteThemeColor;
     * any other theme uses otherColor. Each color applies only when its flag is on, and when no
     * branch matches the drawable is returned unchanged.
     */
    private Drawable getThemeDrawable(Drawable drawable) {
        ResourceRouter router = ResourceRouter.getInstance();
        if (router.isNightTheme() && useNightColor) {
            drawable = ThemeHelper.configDrawableTheme(drawable, nightColor);
        } else if ((router.isDefaultTheme() || router.isRedTheme() || router.isCustomColorTheme()) && useWhiteThemeColor) {
            drawable = ThemeHelper.configDrawableTheme(drawable, whiteThemeColor);
        } else if (!(router.isDefaultTheme() || router.isNightTheme() || router.isRedTheme()
                || router.isCustomColorTheme()) && useOtherColor) {
            drawable = ThemeHelper.configDrawableTheme(drawable, otherColor);
        }
        return drawable;
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attributes (construction from code), all flags stay false and all colors stay 0,
        // so nothing is tinted until a setter is called.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.commonThemeIconViewStyleable, 0, 0);
            nightColor = typedArray.getColor(StyleableAttrs.nightColor, 0x80ffffff);
            otherColor = typedArray.getColor(StyleableAttrs.otherColor, 0xE6FFFFFF);
            whiteThemeColor = typedArray.getColor(StyleableAttrs.whiteThemeColor, 0xCC000000);
            useOtherColor = typedArray.getBoolean(StyleableAttrs.useOtherColor, false);
            useWhiteThemeColor = typedArray.getBoolean(StyleableAttrs.useWhiteThemeColor, false);
            // !!!if use night color, don't use white color
            useNightColor = typedArray.getBoolean(StyleableAttrs.useNightColor, false);
            typedArray.recycle();
        }
        onThemeReset();
    }

    @Override
    public void onThemeReset() {
        super.onThemeReset();
        setBackground(getBackground());
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(getThemeDrawable(background));
    }

    /**
     * Each setter also turns on its flag but does not tint again; the new color shows at the next
     * setBackground or onThemeReset.
     */
    public void setNightColor(int nightColor) {
        this.nightColor = nightColor;
        this.useNightColor = true;
    }

    public void setOtherColor(int otherColor) {
        this.otherColor = otherColor;
        this.useOtherColor = true;
    }

    public void setWhiteThemeColor(int whiteThemeColor) {
        this.whiteThemeColor = whiteThemeColor;
        this.useWhiteThemeColor = true;
    }

}
