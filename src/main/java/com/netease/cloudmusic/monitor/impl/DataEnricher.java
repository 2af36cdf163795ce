/*
 * Adds common context fields to an event's data map before the event is reported. The fields come
 * from two sources. staticData is filled once by initStaticData with app, OS and device details.
 * providers are asked for fresh values, such as network type and locale, on every enrich call. The
 * keys of both maps also form the whitelist of underscore keys a caller may supply, so a caller's
 * static underscore keys are only accepted after initStaticData has run.
 */
package com.netease.cloudmusic.monitor.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.BuildInfo;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.utils.AppVersionUtils;
import com.netease.cloudmusic.utils.BitnessKtKt;
import com.netease.cloudmusic.utils.ChannelUtil;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.ScreenSizeUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class DataEnricher {

    /**
     * Empty until initStaticData runs, so until then enrich adds and accepts only the provider
     * keys.
     */
    private final Map<String, Object> staticData = new HashMap<>();
    /**
     * Each provider is called on every enrich call, so its value reflects the moment of logging
     * rather than construction time.
     */
    private final Map<String, ValueProvider> providers = new HashMap<>();

    DataEnricher() {
        registerProviders();
    }

    private void registerProviders() {
        providers.put("_network", new ValueProvider() {
            @Override
            public Object provideValue() {
                return NeteaseMusicUtils.getNetworkType();
            }
        });
        providers.put("_lang", new ValueProvider() {
            @Override
            public Object provideValue() {
                return String.valueOf(Locale.getDefault());
            }
        });
        providers.put("_userId", new ValueProvider() {
            @Override
            public Object provideValue() {
                ISession session = ServiceFacade.get(ISession.class);
                // When no session service is registered, this falls back to the String "0", so the
                // value is always a String.
                return session != null ? session.getStrUserId() : "0";
            }
        });
        providers.put("_anonymous", new ValueProvider() {
            @Override
            public Object provideValue() {
                return ErrorHandler.hasMusicACookie();
            }
        });
    }

    /**
     * Mutates and returns the caller's map rather than a copy. With keepData true, a caller's
     * value for a built-in key survives; with false, it is overwritten. For example, data
     * {"_lang": "x"} keeps "x" when keepData is true and gets the current locale string when it is
     * false. Static values are written before provider values.
     */
    @NonNull
    Map<String, Object> enrich(@NonNull Map<String, Object> data, boolean keepData) throws MonitorException {
        // 检查 key, 以下划线开头的键只能是内置字段
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                throw new MonitorException("empty data key: " + entry.getKey());
            }
            // Keys without a leading underscore pass unchecked, so a caller's "runtime" key is
            // accepted but can still be replaced by the static value when keepData is false.
            if (entry.getKey().startsWith("_")) {
                if (!staticData.containsKey(entry.getKey()) && !providers.containsKey(entry.getKey())) {
                    throw new MonitorException("illegal data key: " + entry.getKey());
                }
            }
        }

        for (Map.Entry<String, Object> entry : staticData.entrySet()) {
            if (!keepData || !data.containsKey(entry.getKey())) {
                data.put(entry.getKey(), entry.getValue());
            }

        }

        for (Map.Entry<String, ValueProvider> entry : providers.entrySet()) {
            if (!keepData || !data.containsKey(entry.getKey())) {
                data.put(entry.getKey(), entry.getValue().provideValue());
            }
        }
        return data;
    }

    /**
     * Can be called again to refresh the fields, because put replaces every existing entry with a
     * freshly read value.
     */
    public void initStaticData() {
        // 固定字段
        staticData.put("_appVerName", NeteaseMusicUtils.getAppVersionName(ApplicationWrapper.getInstance()));
        staticData.put("_appVerCode", AppVersionUtils.getVersionCode(ApplicationWrapper.getInstance()));
        staticData.put("_appBuildNo", BuildInfo.versionName);
        staticData.put("_appChannel", ChannelUtil.channel);

        staticData.put("_osName", "android");
        staticData.put("_osVer", NeteaseMusicUtils.getOsVersion());
        staticData.put("_devId", DeviceInfoUtils.getDeviceId2());
        // A null device model or brand is stored as "unknown", and _devModel and _model always
        // carry the same value.
        staticData.put("_devModel", NeteaseMusicUtils.getDeviceModel() != null ? NeteaseMusicUtils.getDeviceModel() : "unknown");
        staticData.put("_model", NeteaseMusicUtils.getDeviceModel() != null ? NeteaseMusicUtils.getDeviceModel() : "unknown");
        staticData.put("_brand", NeteaseMusicUtils.getDeviceBrand() != null ? NeteaseMusicUtils.getDeviceBrand() : "unknown");

        staticData.put("_screenRes", ScreenSizeUtils.getScreenResolution());
        staticData.put("runtime", BitnessKtKt.is64Bit() ? "64-bit" : "32-bit");
    }

    /**
     * Used as a raw type in the providers, so enrich receives each value as a plain Object.
     */
    interface ValueProvider<T> {
        T provideValue();
    }

}
