/*
 * Holds four int constants, set in a static initializer, for other code to reference by name.
 */
package com.netease.cloudmusic.core.customconfig;

public final class CustomConfigStringIds {
    public static final int stringResA;
    public static final int stringResB;
    public static final int stringResC;
    public static final int stringResD;

    static {
        stringResA = 2132017234;
        stringResB = 2132017235;
        stringResC = 2132017237;
        stringResD = 2132017238;
    }
}
