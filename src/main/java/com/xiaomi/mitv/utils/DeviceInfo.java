/*
 * Lazy singleton that reads device id, MAC and platform from a DeviceProvider that DeviceFactory
 * builds from the application context. initContext must run before getInstance, which otherwise
 * throws. Each getter turns an empty value or the literal string "null" into a real null.
 */
package com.xiaomi.mitv.utils;

import android.content.Context;

import device.info.provider.DeviceFactory;
import device.info.provider.DeviceProvider;

public class DeviceInfo {

    private static DeviceInfo instance = null;
    private static Context mContext = null;
    /**
     * Static, so install creates the provider only once even if another instance were built.
     */
    private static DeviceProvider mDevice;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            if (mContext == null) {
                throw new RuntimeException("Context Uninitialized!");
            } else {
                instance = new DeviceInfo(mContext);
            }
        }
        return instance;
    }

    public static void initContext(Context ctx) {
        // Keeps the application context of the argument, not the argument itself.
        mContext = ctx.getApplicationContext();
    }

    private DeviceInfo(Context context) {
        mContext = context;
        install();
    }

    public String getDeviceId() {
        String id = mDevice.getDeviceId();
        // Empty or the text "null" both become null, e.g. a provider returning "null" yields null
        // here.
        if (StringUtil.isEmpty(id) || "null".equals(id)) {
            return null;
        } else {
            return id;
        }
    }

    public String getMac() {
        String mac = mDevice.getMac();
        if (StringUtil.isEmpty(mac) || "null".equals(mac)) {
            return null;
        } else {
            return mac;
        }
    }

    public String getPlatform() {
        String platform = mDevice.getPlatform();
        if (StringUtil.isEmpty(platform) || "null".equals(platform)) {
            return null;
        } else {
            return platform;
        }
    }

    public String getSdkVersion() {
        // API level as a decimal string, e.g. "29".
        return android.os.Build.VERSION.SDK_INT + "";
    }

    public void install() {
        if (mDevice == null) {
            mDevice = DeviceFactory.create(mContext);
        }
    }
}
