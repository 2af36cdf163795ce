/*
 * Returns the current process name from AppUtils, or "unknown" when that name is null or empty.
 */
package com.netease.cloudmusic.utils;

import android.text.TextUtils;

public final class DeviceInfoHelper {

    public static String getDeviceIdOrUnknown(){
        String deviceId = AppUtils.getProcessName();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        return "unknown";
    }

}
