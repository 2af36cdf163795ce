package com.netease.cloudmusic.iot;

/**
 * Build constants of the TV build. BUILD_ID names a test build; a release build leaves it empty.
 */
public final class IotBuildConfig {
    public static final String BUILD_ID = "";

    private IotBuildConfig() {
    }
}
