/*
 * A check box whose button tint and text colours follow the current theme, and whose button is
 * centred horizontally when it has no text. onThemeReset builds a four-entry tint list from the
 * theme colour and a derived icon colour, and sets the text and highlight colours.
 * setButtonDrawable keeps a reference to the drawable so that onDraw can compute the centring
 * offset.
 */
package com.netease.cloudmusic.theme.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;
import com.netease.cloudmusic.theme.core.ThemeResetter;
import com.netease.cloudmusic.utils.StringUtils;

public class TintCheckBox extends AppCompatCheckBox implements ThemeResetListener{

    private ThemeResetter themeResetter;
    private Drawable buttonDrawable;

    protected TintCheckBox() {
        super(null);
    }

    public TintCheckBox(Context context) {
        super(context);
    }

    public TintCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ColorStateList uses the first entry whose states match, so the empty default set has to come
     * last. Unchecked but enabled matches none of the first three entries and gets defaultColor.
     * For example, a checked, disabled box skips the first entry and takes checkedDisableColor.
     */
    public static ColorStateList createTintList(int checkedEnableColor,
                                                int checkedDisableColor,
                                                int unCheckedDisableColor,
                                                int defaultColor) {
        int[][] states = new int[4][1];
        int[] colors = new int[4];
        int i = 0;

        // Checked + enabled
        states[i] = new int[] {
                android.R.attr.state_checked,
                android.R.attr.state_enabled
        };
        colors[i] = checkedEnableColor;
        i++;

        // Checked + disabled
        states[i] = new int[] {
                android.R.attr.state_checked,
                -android.R.attr.state_enabled
        };
        colors[i] = checkedDisableColor;
        i++;

        // unChecked + disabled
        states[i] = new int[] {
                - android.R.attr.state_checked,
                -android.R.attr.state_enabled
        };
        colors[i] = unCheckedDisableColor;
        i++;

        // Default color
        states[i] = new int[] {};
        colors[i] = defaultColor;

        return new ColorStateList(states, colors);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (themeResetter != null) {
            themeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != buttonDrawable && StringUtils.isBlank(getText().toString())) {
            // With blank text, the canvas is shifted by half the leftover width so that the button
            // sits centred; integer division drops any odd pixel.
            canvas.translate((getWidth() - buttonDrawable.getIntrinsicWidth()) / 2, 0);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (themeResetter != null) {
            themeResetter.checkIfNeedResetTheme();
        }
    }

    @Override
    public void onThemeReset() {
        if (isInEditMode()) {
            return;
        }
        if (themeResetter != null) {
            themeResetter.saveCurrentThemeInfo();
        }
        ThemeManager tm = ThemeManager.getInstance();
        int themeColor = tm.getThemeColor();
        int textColor = tm.getIconColorByDefaultColor(ColorPaletteKt.paletteColor37);
        // Checked boxes use the theme colour whether enabled or not. Unchecked boxes use the icon
        // colour derived from palette colour 37 in both the enabled and disabled states.
        CompoundButtonCompat.setButtonTintList(TintCheckBox.this,
          createTintList(themeColor, themeColor, textColor, textColor));

        // Text and highlight share one colour derived from palette colour 6.
        int lc =tm.getColorByDefaultColor(ColorPaletteKt.paletteColor6);
        this.setTextColor(lc);
        this.setHighlightColor(lc);
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        super.setButtonDrawable(d);
        // The field has no initializer, so a drawable stored here while the superclass constructor
        // is running is kept; onDraw uses it for centring.
        buttonDrawable = d;
    }
}
