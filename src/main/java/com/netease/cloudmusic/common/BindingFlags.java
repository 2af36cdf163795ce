/*
 * Groups four fixed integer flag constants: 1, 3, 4 and 8.
 */
package com.netease.cloudmusic.common;

public class BindingFlags {
    public static final int flag1 = 1;
    public static final int flag3 = 3;
    public static final int flag4 = 4;
    public static final int flag8 = 8;
}
