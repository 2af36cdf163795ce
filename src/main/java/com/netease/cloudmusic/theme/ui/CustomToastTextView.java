/*
 * An abstract text view for track toasts that, after the inherited theming pass, replaces its
 * background and text color with fixed toast colors chosen by theme type. The static helper works
 * on any TextView, picking a translucent rounded background and a contrasting text color. The
 * inner span underlines text and takes its color from a theme color resource.
 */
package com.netease.cloudmusic.theme.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.netease.cloudmusic.resources2.ColorRes2;
import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.utils.DrawableUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public abstract class CustomToastTextView<T> extends CustomThemeTextView {
    public static void setTrackToastBGColor(TextView tv) {
        ThemeManager themeManager = ThemeManager.getInstance();
        int bgColor;
        int textColor;
        if (themeManager.isNightTheme()) {
            // Alpha values out of 255: 64 is about 25% white at night, 191 about 75% white on
            // custom dark or background themes, 153 is 60% black otherwise.
            bgColor = ColorUtils.setAlphaComponent(Color.WHITE, 64);
            textColor = Color.WHITE;
        } else if (themeManager.isCustomDarkTheme() || themeManager.isCustomBgTheme()) {
            bgColor = ColorUtils.setAlphaComponent(Color.WHITE, 191);
            textColor = ColorUtils.setAlphaComponent(Color.BLACK, 255);
        } else {
            bgColor = ColorUtils.setAlphaComponent(Color.BLACK, 153);
            textColor = Color.WHITE;
        }
        Drawable bgDrawable = DrawableUtils.createSolidRoundDrawable(bgColor, NeteaseMusicUtils.dp(15.0F));
        tv.setBackgroundDrawable(bgDrawable);
        tv.setTextColor(textColor);
    }

    @Override
    public void onThemeReset() {
        // super runs first, so these fixed colors override whatever the base pass set for text and
        // background.
        super.onThemeReset();
        setTrackToastBGColor(this);
    }

    protected CustomToastTextView() {
        super(null);
    }

    /**
     * The color is read from the theme each time the span is drawn, so a theme change shows on the
     * next redraw.
     */
    public class RecommendSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ThemeManager themeManager = ThemeManager.getInstance();
            ds.setColor(themeManager.getColor(ColorRes2.recommendSpanColor));
        }
    }
}
