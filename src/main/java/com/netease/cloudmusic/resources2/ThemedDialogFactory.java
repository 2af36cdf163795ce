package com.netease.cloudmusic.resources2;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.netease.cloudmusic.ColorPaletteKt;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.skin.ThemeManager;

import d.a.a.l.d_2;
import app.dialog.core.w;

public final class ThemedDialogFactory {
    /**
     * Builds dialog parameters from the current theme. The night flag picks the mode, and the
     * theme color fills several fields. The background color is read through the application
     * context, not the one passed in.
     */
    public static d_2 createThemedDialog(Context context) {
        d_2 params = new d_2(context);
        ThemeManager tm = ThemeManager.getInstance();
        boolean isNight = tm.isNightTheme();
        params.J(isNight ? w.DARK : w.LIGHT);
        int themed = tm.getThemeColor();
        params.O(themed);
        params.M(tm.getColorByDefaultColor(ColorPaletteKt.textColor));
        params.l(tm.getColorByDefaultColor(ColorPaletteKt.buttonColor));
        params.d(ContextCompat.getColor(ApplicationWrapper.getInstance(), ColorRes2.dialogBackground));
        params.A(themed);
        params.s(themed);
        params.w(themed);
        return params;
    }
}
