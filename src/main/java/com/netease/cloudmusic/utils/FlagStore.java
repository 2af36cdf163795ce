/*
 * Keeps one process-wide int flag; isFlagClear stays true until setFlag stores a nonzero value.
 */
package com.netease.cloudmusic.utils;

public class FlagStore {
    private static int flag = 0;

    public static boolean isFlagClear() {
        return flag == 0;
    }

    public static void setFlag(int flag) {
        FlagStore.flag = flag;
    }
}
