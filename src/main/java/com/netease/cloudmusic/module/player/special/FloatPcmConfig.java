/*
 * Reads playback tuning values from the app custom config through ICustomConfig, each with a
 * fallback. shouldCloseFloatPcm matches this device's brand and model against a remote list and
 * otherwise falls back to a local preference. The two timing getters return 1000 and 5000 when the
 * config has no value or the lookup fails. Every method catches Throwable and prints it, so
 * callers get a value rather than an exception.
 */
package com.netease.cloudmusic.module.player.special;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import kotlin.text.StringsKt;

@SuppressLint("TryCatchExceptionError")
public final class FloatPcmConfig {
    public static final FloatPcmConfig instance = new FloatPcmConfig();

    private FloatPcmConfig() {
    }

    public boolean shouldCloseFloatPcm() {
        try {
            JSONObject data = ServiceFacade.get(ICustomConfig.class).getAppCustomConfig("IuRPVVmc3WWul9fT",
                    new JSONObject(), "iot#tvCloseFloatPcmConfig");
            // 获取当前手机的型号和品牌
            String brand = NeteaseMusicUtils.getDeviceBrand();
            String model = NeteaseMusicUtils.getDeviceModel();
            JSONArray closeArr = data.getJSONArray("closeMachine");
            if (closeArr.size() > 0) {
                for (int i = 0, size = closeArr.size(); i < size; i++) {
                    JSONObject obj = closeArr.getJSONObject(i);
                    // Brand and model must both match the same entry, ignoring case; for example,
                    // brand "ABC" and model "x1" match an entry with "abc" and "X1".
                    if (StringsKt.equals(brand, obj.getString("brand"), true) && StringsKt.equals(model, obj.getString("model"), true)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when no entry matches, or when a missing closeMachine array or any other failure
        // lands in the catch; the result is false if the preference is unset.
        return CommonPreferenceUtils.getDefaultPreferences().getBoolean("closeFloatPcm", false);
    }

    //数据读取中断判定时间
    public long getDataReadAbortiveTime() {
        try {
            // 1000 is passed as the config default; a stored value that is not a Number fails the
            // cast, and the catch also returns 1000.
            return ((Number) ServiceFacade.get(ICustomConfig.class).getAppCustomConfig("IuRPVVmc3WWul9fT", 1000L, "playMonitor#dataReadAbortiveTime")).longValue();
        } catch (Throwable e) {
            e.printStackTrace();
            return 1000L;
        }
    }

    //数据读取超时时间
    public long getDataReadTimeOutTime() {
        try {
            // Same pattern as above, with 5000 as both the config default and the fallback on
            // failure.
            Number dataReadTimeOutTime = (Number) ServiceFacade.get(ICustomConfig.class).getAppCustomConfig("IuRPVVmc3WWul9fT", 5000L, "playMonitor#dataReadTimeOutTime");
            return dataReadTimeOutTime.longValue();
        } catch (Throwable e) {
            e.printStackTrace();
            return 5000L;
        }
    }

}
