/*
 * Stateless callback that writes the same fixed _mspm string as BilogIdSetter into a BILog entry
 * and returns null.
 */
package com.netease.cloudmusic.module.vipprivilege.playback;

import com.netease.cloudmusic.bilog.BILog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Sets the mspm of a BI log entry.
final class BilogIdSetterAlt implements Function1<BILog, Unit> {
    /**
     * Shared instance, passed by the play-permission impression log in VipPrivilegeChecker.
     */
    static final BilogIdSetterAlt INSTANCE = new BilogIdSetterAlt();

    private BilogIdSetterAlt() {
    }

    @Override
    public Unit invoke(BILog bilog) {
        bilog._mspm = "5f3ab1ea81c235b0c828bc66";
        return null;
    }
}
