package com.netease.cloudmusic;

/**
 * All flags stay false until some caller sets them.
 */
public class GlobalFlags {

    public static boolean enabledA;

    public static boolean enabledB;

    public static boolean DEBUG;

}
