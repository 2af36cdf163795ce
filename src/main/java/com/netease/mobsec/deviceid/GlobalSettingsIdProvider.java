package com.netease.mobsec.deviceid;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A vendor's device id kept in the global settings, with its flag beside it; when they are missing,
 * the vendor's id service is asked (DeviceIds.getIdInfo), which also refreshes the settings.
 */
public class GlobalSettingsIdProvider {
    public static final String ID_SETTING_KEY = DeviceIdHelper.decodeString(new char[]{}, "");
    public static final String FLAG_SETTING_KEY = DeviceIdHelper.decodeString(new char[]{}, "");
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** The id and flag as the global settings or the id service give them. */
    public static class IdInfo extends com.netease.mobsec.deviceid.IdInfo {
        public IdInfo(String id, boolean flag) {
            super(id, flag);
        }
    }

    /** Asks the id service; null when it is missing or does not answer. Not on the main thread. */
    public static IdInfo queryIdInfo(Context context) {
        try {
            com.netease.mobsec.deviceid.IdInfo info = DeviceIds.getIdInfo(context, 2000L);
            return info == null ? null : new IdInfo(info.id, info.flag);
        } catch (Exception e) {
            return null;
        }
    }
}
