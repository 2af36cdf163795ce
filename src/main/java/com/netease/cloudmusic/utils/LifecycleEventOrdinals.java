/*
 * Maps each Lifecycle.Event ordinal to a fixed int, with ON_CREATE through ON_DESTROY becoming 1
 * through 6, so code can switch on plain ints; any other event, such as ON_ANY, stays 0.
 */
package com.netease.cloudmusic.utils;

import androidx.lifecycle.Lifecycle;

public final class LifecycleEventOrdinals {
    public static final int[] $EnumSwitchMapping$0 = new int[Lifecycle.Event.values().length];

    static {
        $EnumSwitchMapping$0[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
        $EnumSwitchMapping$0[Lifecycle.Event.ON_START.ordinal()] = 2;
        $EnumSwitchMapping$0[Lifecycle.Event.ON_RESUME.ordinal()] = 3;
        $EnumSwitchMapping$0[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
        $EnumSwitchMapping$0[Lifecycle.Event.ON_STOP.ordinal()] = 5;
        $EnumSwitchMapping$0[Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
    }
}
