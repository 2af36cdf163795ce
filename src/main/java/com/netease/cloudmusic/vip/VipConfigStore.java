/*
 * Lazily created singleton, through a holder class, that reads VIP settings from two preference
 * files. Purchase entrance JSON is keyed by entrance id in vipbuyConfig, and a JSON array of
 * playlist ids sits in vipcommon.
 */
package com.netease.cloudmusic.vip;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import java.util.List;

public class VipConfigStore {

    public static VipConfigStore getInstance() {
        return Holder.INSTANCE;
    }

    private SharedPreferences vipBuyPrefs() {
        return getPrefs("vipbuyConfig");
    }

    private SharedPreferences vipCommonPrefs() {
        return getPrefs("vipcommon");
    }

    private SharedPreferences getPrefs(String name) {
        return CommonPreferenceUtils.getPreferences(name, true);
    }

    /**
     * Returns null when no entry exists for the id.
     */
    public String getConfig(String entranceId) {
        return vipBuyPrefs().getString(entranceId, null);
    }

    @Nullable
    public List<Long> getPlaylistIds() {
        // The key may be absent, hence the nullable result; the stored value is parsed as a JSON
        // array of Long.
        String plIds=vipCommonPrefs().getString("SP_KEY_VIP_TASK_CONFIG_PLAYLIST_ID",null);
        return JsonUtils.parseArray(plIds, Long.class);
    }

    private VipConfigStore() {

    }

    private static final class Holder {
        private static final VipConfigStore INSTANCE = new VipConfigStore();
    }

}
