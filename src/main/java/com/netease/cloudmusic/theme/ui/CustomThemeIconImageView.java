/*
 * An image view that recolors its drawable to fit the current theme each time a drawable is set or
 * the theme resets. The constructor reads the tint options from XML attributes and then calls
 * onThemeReset. onThemeReset and setImageDrawable both pass the drawable to applyThemeColor, which
 * picks a day, night or custom-theme color from ThemeManager. When pressed or disabled colors are
 * wanted, it tints through a color state list, wrapping plain drawables in a state list first. The
 * setters only change fields, so a new option shows up on the next theme reset or drawable change.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.ThemeColors;
import com.netease.cloudmusic.customui.ColorStateListFactory;
import com.netease.cloudmusic.customui.StyleableAttrs;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.core.ThemeHelper;
import com.netease.cloudmusic.ui.drawable.AnimatedLikeDrawable;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.DrawableTintUtils;

public class CustomThemeIconImageView extends ThemeImageViewBase {
    /**
     * Zero means no fixed icon color; otherwise it is the base for the day color, the night color
     * and the pressed and disabled colors.
     */
    protected int normalForegroundColor;
    /**
     * When false and normalForegroundColor is zero, applyThemeColor strips any tint and alpha
     * instead of tinting.
     */
    private boolean applyNormalDrawableColor = true;
    /**
     * In night theme this wins over every color setting: the tint is removed and only an alpha is
     * applied.
     */
    private boolean applyNightAlpha = false;
    private boolean needPressed;
    private boolean needUnable;
    /**
     * Read with getInt, not getColor; zero makes night mode fall back to a color derived from
     * normalForegroundColor.
     */
    private int nightSpecialForegroundColor;

    public CustomThemeIconImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.CustomThemeIconImageView, 0, 0);
        nightSpecialForegroundColor = typedArrayObtainStyledAttributes.getInt(StyleableAttrs.CustomThemeIconImageView_nightSpecialForegroundColor, 0);
        applyNormalDrawableColor = typedArrayObtainStyledAttributes.getBoolean(StyleableAttrs.CustomThemeIconImageView_needApplyNormalDrawableColor, true);
        normalForegroundColor = typedArrayObtainStyledAttributes.getColor(StyleableAttrs.CustomThemeIconImageView_normalForegroundColor, 0);
        applyNightAlpha = typedArrayObtainStyledAttributes.getBoolean(StyleableAttrs.CustomThemeIconImageView_needApplyNightAlpha, false);
        needUnable = typedArrayObtainStyledAttributes.getBoolean(StyleableAttrs.CustomThemeIconImageView_needUnable, false);
        needPressed = typedArrayObtainStyledAttributes.getBoolean(StyleableAttrs.CustomThemeIconImageView_needPressed, false);
        typedArrayObtainStyledAttributes.recycle();
        // Subclass hook, run after this class has read its own attributes and before the first
        // tint, so that extra attributes can affect the first call to onThemeReset.
        initCustomAttributes(context, attributeSet);
        // Tints the drawable that the XML already set, because the options were not yet read when
        // the super constructor ran.
        onThemeReset();
    }

    protected void initCustomAttributes(Context context, AttributeSet attributeSet) {
    }

    /**
     * A null drawable is ignored. Otherwise the method picks a color in one of three ways,
     * depending on whether the theme is night, a custom background or dark theme, or a plain day
     * theme. It then tints the drawable, builds a tint list for the pressed and disabled states,
     * or removes the tint.
     */
    protected void applyThemeColor(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        ThemeManager themeManager = ThemeManager.getInstance();
        int themeColor = themeManager.getThemeColor();
        // Night theme picks a color in this order: nightSpecialForegroundColor, then the night
        // color derived from normalForegroundColor, then ThemeColors.defaultNightIconColor. For
        // example, with both fields zero, the icon gets the default night color.
        if (themeManager.isNightTheme()) {
            if (applyNightAlpha) {
                ThemeHelper.removeDrawableTheme(drawable);
                ThemeHelper.configDrawableAlpha(drawable, 178);
                return;
            }
            themeColor = nightSpecialForegroundColor;
            if (themeColor == 0) {
                int normalColor = normalForegroundColor;
                if (normalColor != 0) {
                    themeColor = themeManager.getIconNightColor(normalColor);
                } else {
                    themeColor = ThemeColors.defaultNightIconColor;
                }
            }
        } else if (normalForegroundColor != 0) {
            if (!themeManager.isCustomBgTheme() && !themeManager.isCustomDarkTheme()) {
                themeColor = normalForegroundColor;
            } else {
                themeColor = themeManager.getIconCustomColor(normalForegroundColor);
            }
        }
        // Without a fixed color and with applyNormalDrawableColor off, control drops to the
        // removal at the end of the method.
        if (applyNormalDrawableColor || normalForegroundColor != 0) {
            if (!needUnable && !needPressed) {
                ThemeHelper.configDrawableTheme(drawable, themeColor);
                return;
            }
            Integer pressedColor = null;
            // The disabled color is derived from normalForegroundColor if set; otherwise it is the
            // theme color with its alpha byte set to 76. The pressed color below follows the same
            // rule with alpha 127. A state that is not needed is passed as null.
            Integer unableColor = needUnable ? normalForegroundColor != 0 ? Integer.valueOf(themeManager.getIconUnableColor(normalForegroundColor)) : Integer.valueOf(ColorUtils.setAlphaComponent(themeManager.getThemeColor(), 76)) : null;
            if (needPressed) {
                pressedColor = normalForegroundColor != 0 ? Integer.valueOf(themeManager.getIconPressedColor(normalForegroundColor)) : Integer.valueOf(ColorUtils.setAlphaComponent(themeManager.getThemeColor(), 127));
            }
            // These drawable types already switch on view state, so the tint list is applied to
            // them directly without wrapping.
            if ((drawable instanceof StateListDrawable) || (drawable instanceof AnimatedLikeDrawable)) {
                ThemeHelper.configDrawableThemeUseTintList(drawable, ColorStateListFactory.create(getContext(), themeColor, pressedColor, unableColor));
                return;
            }
            // Plain drawables are wrapped in a state list so the pressed and unable states can be tinted
            drawable = DrawableTintUtils.createStateListDrawable(drawable, needPressed ? drawable.getConstantState().newDrawable() : null, null, null, needUnable ? drawable.getConstantState().newDrawable() : null);
            // Calls super so that the wrapper is shown without passing back through this class's
            // setImageDrawable, which would run applyThemeColor again.
            super.setImageDrawable(drawable);
            ThemeHelper.configDrawableThemeUseTintList(drawable, ColorStateListFactory.create(getContext(), themeColor, pressedColor, unableColor));
            return;
        }
        // Clears any tint and alpha left from an earlier theme, so an untinted icon does not keep
        // an old color.
        ThemeHelper.removeDrawableTheme(drawable);
        ThemeHelper.removeDrawableAlhpa(drawable);
    }

    @Override
    public void onThemeReset() {
        super.onThemeReset();
        // Skips theme lookups in the layout preview.
        if (isInEditMode()) {
            return;
        }
        applyThemeColor(getDrawable());
        // Some devices need an explicit redraw after the tint changes; DeviceUtils decides which
        // ones.
        if (DeviceUtils.needsRedrawOnThemeReset() || DeviceUtils.needsForcedInvalidate()) {
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every drawable set through this path is tinted at once, so callers need no extra theme
        // call.
        applyThemeColor(drawable);
    }

    /**
     * Shows the drawable without tinting it; the next onThemeReset will still tint it.
     */
    public void setImageDrawableWithOutResetTheme(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    public void setImageDrawableWithoutTheme(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Loads through AppCompatDrawableManager and then goes through setImageDrawable above, so
        // resources are tinted like drawables.
        setImageDrawable(AppCompatDrawableManager.get().getDrawable(getContext(), resId));
    }

    public void setImageResourceWithoutTheme(int resId) {
        // Calls super directly, so the loaded drawable is not tinted.
        super.setImageDrawable(AppCompatDrawableManager.get().getDrawable(getContext(), resId));
    }

    /**
     * Like the other setters, this only stores the value; nothing is redrawn until onThemeReset or
     * a new drawable is set.
     */
    public void setNeedApplyNightAlpha(boolean needApplyNightAlpha) {
        applyNightAlpha = needApplyNightAlpha;
    }

    public void setNeedApplyNormalDrawableColor(boolean needApplyNormalDrawableColor) {
        applyNormalDrawableColor = needApplyNormalDrawableColor;
    }

    public void setNeedPressed(boolean needPressed) {
        this.needPressed = needPressed;
    }

    public void setNeedUnable(boolean needUnable) {
        this.needUnable = needUnable;
    }

    public void setNightSpecialForegroundColor(int color) {
        nightSpecialForegroundColor = color;
    }

    public void setNormalForegroundColor(int color) {
        normalForegroundColor = color;
    }
}
