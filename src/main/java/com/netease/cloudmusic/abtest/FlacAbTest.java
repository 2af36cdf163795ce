/*
 * Builds a bit mask of player-library experiment flags for callers that need a plain long. Bit 0
 * is set when the user belongs to group T of the "android-player-lib-flac" test.
 */
package com.netease.cloudmusic.abtest;

import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.module.nblog.LogDispatcher;

import kotlin.jvm.JvmStatic;

public final class FlacAbTest {
    /**
     * Eagerly created singleton; the private constructor stops other instances from being made.
     */
    public static final FlacAbTest INSTANCE;
    static {
        INSTANCE = new FlacAbTest();
    }


    private FlacAbTest() {
    }

    @JvmStatic
    public static final long getFlacAbFlag(){
        long result=0;
        boolean isNewA = ServiceFacade.get(IABTestManager.class).checkBelongGroupT("android-player-lib-flac");
        // Group T gives 1 and any other result gives 0; no other bits are set.
        result|=isNewA?1L<<0:0;

        LogDispatcher.INSTANCE.i("libFlacAb:"+isNewA);

        return result;
    }



}
