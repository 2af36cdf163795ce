package com.netease.cloudmusic.skin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.theme.core.ResourceRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's theme: the built-in red theme by day, and the night theme when night mode is on
 * (AppCompatDelegate's default night mode, or the system's when that follows the system).
 * No downloaded theme package is applied, so the custom, white and picture themes are never
 * current. Colors given for the day theme are mapped to the current theme here.
 */
public class ThemeManager {

    private static final int THEME_COLOR_RED = 0xFFFF3A3A;
    /** night colors keep 80% of their alpha, as the night text colors do */
    private static final float NIGHT_ALPHA = 0.8f;
    private static final int PRESSED_ALPHA = 127;
    private static final int UNABLE_ALPHA = 76;
    private static final int[] MASK_ALPHAS = {0x4D, 0x66, 0x80};

    private final Set<View> mRegisteredViews = Collections.newSetFromMap(new WeakHashMap<>());
    private Boolean mLastNight;

    protected ThemeManager() {
    }

    /** The one instance, which the resource code reaches as ResourceRouter. */
    public static ThemeManager getInstance() {
        return ResourceRouter.getInstance();
    }

    /** The application, whose resources hold the theme colors and drawables. */
    public static Context getContext() {
        return ApplicationWrapper.getInstance();
    }

    /**
     * A registered view is redrawn when the night theme is turned on or off.
     */
    public synchronized void register(View view) {
        mRegisteredViews.add(view);
    }

    public boolean isNightTheme() {
        boolean night;
        int mode = AppCompatDelegate.getDefaultNightMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            night = true;
        } else if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            night = false;
        } else {
            Context context = getContext();
            night = context != null && (context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
        onNightChecked(night);
        return night;
    }

    private void onNightChecked(boolean night) {
        List<View> changed = null;
        synchronized (this) {
            if (mLastNight != null && mLastNight != night) {
                changed = new ArrayList<>(mRegisteredViews);
            }
            mLastNight = night;
        }
        if (changed != null) {
            for (View view : changed) {
                view.postInvalidate();
            }
        }
    }

    public boolean isRedTheme() {
        return !isNightTheme();
    }

    public boolean isGeneralRuleTheme() {
        return isRedTheme() || isWhiteTheme();
    }

    public boolean isWhiteTheme() {
        return false;
    }

    public boolean isCustomBgTheme() {
        return false;
    }

    public boolean isCustomDarkTheme() {
        return false;
    }

    public boolean isCustomLightTheme() {
        return false;
    }

    public boolean isCustomColorTheme() {
        return false;
    }

    public boolean isCustomBgOrDarkThemeWhiteColor() {
        return isCustomBgTheme() || isCustomDarkTheme();
    }

    /** A custom light theme would reject colors too light to read on it; the built-in ones take all. */
    public boolean isCompatibleColor(int color) {
        return !isCustomLightTheme() || ColorUtils.calculateLuminance(color) < 0.8;
    }

    public int getThemeColor() {
        return THEME_COLOR_RED;
    }

    public int getThemeColorWithNight() {
        return isNightTheme() ? getNightColor(getThemeColor()) : getThemeColor();
    }

    /** [0] the theme-colored background, [1] the color of icons drawn on it. */
    public int[] getThemeColorBackgroundColorAndIconColor() {
        return new int[]{getThemeColorWithNight(), Color.WHITE};
    }

    public int getColor(int colorRes) {
        return getContext().getResources().getColor(colorRes, null);
    }

    public int getNightColor(int color) {
        return ColorUtils.setAlphaComponent(color, (int) (Color.alpha(color) * NIGHT_ALPHA));
    }

    public int getColorByDefaultColor(int color) {
        return isNightTheme() ? getNightColor(color) : color;
    }

    public int getColorByDefaultColorJustNight(int color) {
        return isNightTheme() ? getNightColor(color) : color;
    }

    public int getColorInPicture(int color) {
        return color;
    }

    public int getIconColorByDefaultColor(int color) {
        return isNightTheme() ? getIconNightColor(color) : color;
    }

    public int getIconNightColor(int color) {
        return getNightColor(color);
    }

    public int getIconCustomColor(int color) {
        return color;
    }

    public int getIconPressedColor(int color) {
        return ColorUtils.setAlphaComponent(color, PRESSED_ALPHA);
    }

    public int getIconUnableColor(int color) {
        return ColorUtils.setAlphaComponent(color, UNABLE_ALPHA);
    }

    /**
     * The dark mask laid over pictures at night; 0 is the lightest of the masks, a negative
     * index the default one.
     */
    public ColorDrawable getBgMaskDrawable(int index) {
        int alpha = MASK_ALPHAS[index < 0 || index >= MASK_ALPHAS.length ? 0 : index];
        return new ColorDrawable(getBgMaskDrawableColor(alpha));
    }

    /** A black mask with the given alpha, at night only. */
    public int getBgMaskDrawableColor(int alpha) {
        return isNightTheme() ? Color.argb(Math.max(0, Math.min(255, alpha)), 0, 0, 0) : Color.TRANSPARENT;
    }

    public Drawable getCacheTabDrawable() {
        return new ColorDrawable(isNightTheme() ? 0xFF1A1A1A : getThemeColor());
    }

    public Drawable getCacheTabForTopDrawable() {
        return getCacheTabDrawable();
    }

    /** The theme's name for statistics; the night name unless only the day theme is asked for. */
    public String getName(boolean dayOnly) {
        return !dayOnly && isNightTheme() ? "night" : "red";
    }
}
