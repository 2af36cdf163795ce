/*
 * Both values are computed once, when the class first loads, from the application instance: an
 * authority built from the package name and a NetworkCache path under the app's files directory.
 */
package com.netease.cloudmusic.network.utils;

import com.netease.cloudmusic.common.ApplicationWrapper;

import java.io.File;

public class NetworkConstants {

    public static final String configAuthority = ApplicationWrapper.getInstance().getPackageName() + ".network.config";
    public static final String cacheDirectory = ApplicationWrapper.getInstance().getFilesDir() + File.separator + "NetworkCache";
}
