/*
 * A radio button whose button tint and text color follow the app theme. The constructor swaps in
 * DrawableRes2.transparent_bg as the button drawable and then calls onThemeReset, which tints that
 * drawable with a list built from the theme color and an icon color, and sets text and highlight
 * color from a palette-derived color. A ThemeResetter, created only outside edit mode, rechecks
 * the theme when the view attaches or finishes a temporary detach.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.resources2.DrawableRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.theme.core.ThemeResetter;

public class CustomThemeRadioButton extends AppCompatRadioButton implements ThemeResetListener {

    private ThemeResetter mThemeResetter;

    public CustomThemeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            mThemeResetter = new ThemeResetter(this);
        }
        // Set before the first onThemeReset, so the tint list built there lands on this drawable.
        setButtonDrawable(DrawableRes2.transparent_bg);
        onThemeReset();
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

    @Override
    public void onThemeReset() {
        // The constructor calls this in every mode, so this check keeps edit-mode previews from
        // reaching ThemeManager.
        if (isInEditMode()) {
            return;
        }
        if (mThemeResetter != null) {
            mThemeResetter.saveCurrentThemeInfo();
        }
        ThemeManager themeManager = ThemeManager.getInstance();
        int themeColor = themeManager.getThemeColor();
        int stateColor = themeManager.getIconColorByDefaultColor(ColorPaletteKt.paletteColor37);
        // The theme color is passed for two states and the icon color for the other two; which
        // states those are is decided by TintCheckBox.createTintList.
        CompoundButtonCompat.setButtonTintList(this,
                TintCheckBox.createTintList(themeColor, themeColor, stateColor, stateColor));

        int textColor = themeManager.getColorByDefaultColor(ColorPaletteKt.paletteColor5);
        setTextColor(textColor);
        setHighlightColor(textColor);
    }
}
