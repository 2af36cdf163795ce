/*
 * Mutable static build metadata, host names and a platform tag that any code can read or reassign.
 * versionCode reads as 0 and buildId as null until some caller assigns them.
 */
package com.netease.cloudmusic.common;

public class BuildInfo {

    public static String versionName = "";

    public static int versionCode;

    public static String channel = "";

    public static String GIT_VERSION = "";

    public static String brand = "acme";

    public static String qaHost = "staging.example";
    public static String mainHost = "main.example";
    public static String apiHost = "backend.example";
    public static String iplayHost = "portal.example";

    public static String platform = "andrtv";

    public static String buildId;
    public static String buildType = "dev";
}
