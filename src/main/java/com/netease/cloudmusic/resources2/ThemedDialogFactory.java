package com.netease.cloudmusic.resources2;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.skin.ThemeManager;

import app.dialog.core.AppDialog;

public final class ThemedDialogFactory {
    /**
     * Builds dialog parameters from the current theme: the theme color tints the widgets, the
     * palette gives the text and button colors (night variants in the night theme). The background
     * color is read through the application context, not the one passed in.
     */
    public static AppDialog.BuilderParams createThemedDialog(Context context) {
        AppDialog.BuilderParams params = new AppDialog.BuilderParams(context);
        ThemeManager tm = ThemeManager.getInstance();
        int themed = tm.getThemeColor();
        params.widgetColor(themed);
        params.contentColor(tm.getColorByDefaultColor(ColorPaletteKt.textColor));
        params.buttonColor(tm.getColorByDefaultColor(ColorPaletteKt.buttonColor));
        params.backgroundColor(ContextCompat.getColor(ApplicationWrapper.getInstance(), ColorRes2.dialogBackground));
        return params;
    }
}
