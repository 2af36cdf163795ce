/*
 * Holds two int constants, set once in a static initializer, for other code to reference by name.
 */
package com.netease.cloudmusic.core.apm;

public final class ApmResourceIds {
    public static final int primaryResId;
    public static final int secondaryResId;

    static {
        primaryResId = 2131756115;
        secondaryResId = 2131756116;
    }
}
