/*
 * Holds state for the Dolby region. The enabled flag lives only in memory and starts false in each
 * process. A one-time toast is guarded by a boolean in the default preferences.
 */
package com.netease.cloudmusic.tv.dolbyregion.data;

import android.graphics.Color;

import com.netease.cloudmusic.app.ui.ToastUtils;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

public final class DolbyRegionData {
    public static final DolbyRegionData INSTANCE = new DolbyRegionData();
    private static boolean enabled;
    private static final int highlightColor = Color.parseColor("#D3A03B");

    private DolbyRegionData() {
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean v) {
        enabled = v;
    }

    /**
     * SHOW_DOLBY_TOAST defaults to true, so the first call shows the toast and stores false. Later
     * calls do nothing, even after a restart.
     */
    public static void showToastOnce() {
        if (CommonPreferenceUtils.getDefaultPreferences().getBoolean("SHOW_DOLBY_TOAST", true)) {
            ToastUtils.showToastResource(R.string.dcl);
            CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean("SHOW_DOLBY_TOAST", false).apply();
        }
    }
}
