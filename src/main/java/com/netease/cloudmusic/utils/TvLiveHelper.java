/*
 * Exposes a static check of whether the user belongs to the T group of the tv_live A/B test,
 * asking the test manager from ServiceFacade on every call.
 */
package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;

import kotlin.jvm.JvmStatic;

public final class TvLiveHelper {
    public static final TvLiveHelper INSTANCE = new TvLiveHelper();

    private TvLiveHelper() {

    }

    @JvmStatic
    public static final boolean isTvLiveEnabled() {
        IABTestManager manager = ServiceFacade.get(IABTestManager.class);
        return manager.checkBelongGroupT("tv_live");
    }

}
