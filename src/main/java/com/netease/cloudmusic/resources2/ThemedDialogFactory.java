package com.netease.cloudmusic.resources2;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.skin.ThemeManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public final class ThemedDialogFactory {
    /**
     * Builds dialog parameters from the current theme. The night flag picks the mode, and the
     * theme color fills several fields. The background color is read through the application
     * context, not the one passed in.
     */
    public static MaterialDialog.Builder createThemedDialog(Context context) {
        MaterialDialog.Builder params = new MaterialDialog.Builder(context);
        ThemeManager tm = ThemeManager.getInstance();
        boolean isNight = tm.isNightTheme();
        params.theme(isNight ? Theme.DARK : Theme.LIGHT);
        int themed = tm.getThemeColor();
        params.widgetColor(themed);
        params.contentColor(tm.getColorByDefaultColor(ColorPaletteKt.textColor));
        params.negativeColor(tm.getColorByDefaultColor(ColorPaletteKt.buttonColor));
        params.backgroundColor(ContextCompat.getColor(ApplicationWrapper.getInstance(), ColorRes2.dialogBackground));
        params.positiveColor(themed);
        params.linkColor(themed);
        params.neutralColor(themed);
        return params;
    }
}
