/*
 * Reports whether the network is connected, and allows streaming only when the data-package proxy
 * is also connected.
 */
package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.network.datapackage.DataPackageProxy;

public class NetworkStatusUtils {

    public static boolean isOnline() {
        return DeviceInfoUtils.isConnectedToNetwork();
    }

    public static boolean isStreamingAllowed() {
        return isOnline() && DataPackageProxy.isProxyConnected();
    }

}
