/*
 * Stateless callback that writes one fixed string into a BILog entry's _mspm field and returns
 * null instead of a Unit value.
 */
package com.netease.cloudmusic.module.vipprivilege.playback;

import com.netease.cloudmusic.bilog.BILog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Sets the mspm of a BI log entry.
final class BilogIdSetter implements Function1<BILog, Unit> {
    /**
     * One shared instance is enough because the class stores nothing.
     */
    static final BilogIdSetter INSTANCE = new BilogIdSetter();

    private BilogIdSetter() {
    }

    @Override
    public Unit invoke(BILog bilog) {
        bilog._mspm = "5f3ab1ea81c235b0c828bc66";
        return null;
    }
}
