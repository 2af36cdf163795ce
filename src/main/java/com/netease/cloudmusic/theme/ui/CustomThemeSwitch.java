/*
 * A switch whose thumb and track tints follow the app theme. getColor picks four base colors from
 * the current ThemeManager mode: thumb colors for on and off, and track colors for on and off.
 * onThemeReset turns these into per-state tint lists with createColorStateList, fading disabled
 * states by scaling alpha, and sets them on the track and thumb drawables. A ThemeResetter,
 * created only outside edit mode, rechecks the theme on attach and after a temporary detach, and
 * the constructor applies the tints once outside edit mode.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.theme.core.ThemeResetter;

public class CustomThemeSwitch extends SwitchCompat implements ThemeResetListener {
    /**
     * The parameter names do not match the states: checked goes to checked-enabled, pressed to
     * checked-disabled, normal to unchecked-disabled and unable to every other state.
     * ColorStateList takes the first matching entry, so the empty state set must stay last as the
     * catch-all; moved earlier, it would hide the other entries.
     */
    public ColorStateList createColorStateList(int checked, int pressed, int normal, int unable) {
        int[][] states = new int[4][1];
        int[] colors = new int[4];

        //checked, enable
        states[0] = new int[]{android.R.attr.state_checked, android.R.attr.state_enabled};
        colors[0] = checked;
        //checked, disable
        states[1] = new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled};
        colors[1] = pressed;
        //!checked, disable
        states[2] = new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled};
        colors[2] = normal;
        //!checked, enable
        states[3] = new int[0];
        colors[3] = unable;

        return new ColorStateList(states, colors);
    }

    /**
     * Returns {on thumb, off thumb, on track, off track}. Night theme swaps both thumb colors for
     * night resources; the on track is always the on thumb with alpha scaled to 30%, e.g. alpha
     * 255 gives (int)(255*0.3) = 76.
     */
    protected int[] getColor() {
        ThemeManager themeManager = ThemeManager.getInstance();
        int leftColor = themeManager.isNightTheme() ?
                getResources().getColor(ColorRes2.switchNightCheckedColor) : themeManager.getThemeColor();
        int rightColor = themeManager.isNightTheme() ?
                getResources().getColor(ColorRes2.switchNightUncheckedColor) : Color.WHITE;

        // Branch order matters: custom dark or custom background is checked first, then custom
        // light, then night, so a theme matching more than one uses the earliest branch; only the
        // off-track color differs between branches.
        if (themeManager.isCustomDarkTheme() || themeManager.isCustomBgTheme()) {
            return new int[]{leftColor, rightColor,
                    ColorUtils.setAlphaComponent(leftColor, (int) (Color.alpha(leftColor) * 0.3f)), 654311423};
        } else if (themeManager.isCustomLightTheme()) {
            return new int[]{leftColor, rightColor,
                    ColorUtils.setAlphaComponent(leftColor, (int) (Color.alpha(leftColor) * 0.3f)), 855638016};
        } else if (themeManager.isNightTheme()) {
            // Night uses the off thumb color at alpha 76 for the off track.
            return new int[]{leftColor, rightColor,
                    ColorUtils.setAlphaComponent(leftColor, (int) (Color.alpha(leftColor) * 0.3f)),
                    ColorUtils.setAlphaComponent(rightColor, 76)};
        } else {
            return new int[]{leftColor, rightColor,
                    ColorUtils.setAlphaComponent(leftColor, (int) (Color.alpha(leftColor) * 0.3f)),
                    0xFFCECECE};
        }
    }

    private ThemeResetter mThemeResetter;

    public CustomThemeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            mThemeResetter = new ThemeResetter(this);
        }
        // Guarded here because onThemeReset itself has no edit-mode check and reads ThemeManager
        // through getColor.
        if(!isInEditMode()){
            onThemeReset();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mThemeResetter != null) {
            mThemeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mThemeResetter != null) {
            mThemeResetter.checkIfNeedResetTheme();
        }
    }

    /**
     * 按当前主题为 track 和 thumb 着色，颜色取自 getColor()
     */
    @Override
    public void onThemeReset() {
        if (mThemeResetter != null) {
            mThemeResetter.saveCurrentThemeInfo();
        }

        // Indexes follow getColor's order; a subclass overriding getColor must return at least
        // four entries.
        int[] colors = getColor();
        int leftColor = colors[0];
        int rightColor = colors[1];
        int leftTransparentColor = colors[2];
        int rightTransparentColor = colors[3];

        Drawable track = getTrackDrawable();
        // Track gets the on track when checked and enabled, the on track at 30% alpha when checked
        // and disabled, the off track at 30% when unchecked and disabled, and the off track
        // otherwise; with an on track of alpha 76, checked-disabled becomes (int)(76*0.3) = 22.
        DrawableCompat.setTintList(track,
                createColorStateList(leftTransparentColor,
                        ColorUtils.setAlphaComponent(leftTransparentColor, (int) (Color.alpha(leftTransparentColor)*0.3f)),
                        ColorUtils.setAlphaComponent(rightTransparentColor, (int) (Color.alpha(rightTransparentColor)*0.3f)),
                        rightTransparentColor));
        setTrackDrawable(track);

        Drawable thumb = getThumbDrawable();
        // Thumb follows the same pattern with a 70% fade for disabled states, e.g. alpha 255
        // becomes (int)(255*0.7) = 178.
        DrawableCompat.setTintList(thumb,
                createColorStateList(leftColor,
                        ColorUtils.setAlphaComponent(leftColor, (int) (Color.alpha(leftColor)*0.7f)),
                        ColorUtils.setAlphaComponent(rightColor, (int) (Color.alpha(rightColor)*0.7f)),
                        rightColor));
        setThumbDrawable(thumb);
    }
}
