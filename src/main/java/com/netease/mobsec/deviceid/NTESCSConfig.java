package com.netease.mobsec.deviceid;

/**
 * Options NTESCSDevice.initV2 reads; initV2 uses a default one when none is handed in: the
 * built-in token url, mainland servers, device info on, no wifi info, 5 s timeout, the SDK's own
 * HTTP client and no token cache.
 */
public class NTESCSConfig {
    private String url;
    private boolean overseas;
    private boolean devInfo = true;
    private boolean collectWifiInfo;
    private int timeout = 5000;
    private NTESCSNetClient netClient;
    private int cacheTime;

    public String getUrl() {
        return url;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public boolean isDevInfo() {
        return devInfo;
    }

    public boolean getCollectWifiInfo() {
        return collectWifiInfo;
    }

    public int getTimeout() {
        return timeout;
    }

    public NTESCSNetClient getNetClient() {
        return netClient;
    }

    public int getCacheTime() {
        return cacheTime;
    }
}
