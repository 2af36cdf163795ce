package com.netease.cloudmusic;

/**
 * Both flags stay false until some caller sets them.
 */
public class GlobalFlags {

    public static boolean enabledA;

    public static boolean enabledB;

}
