/*
 * Reads the playback block-detection threshold from the app's custom config and logs each value it
 * reads.
 */
package com.netease.cloudmusic.module.player.datasource;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.module.player.PlayerLog;

import kotlin.jvm.JvmStatic;

public final class DataSourceConfigHelper {

    public final static DataSourceConfigHelper INSTANCE = new DataSourceConfigHelper();

    //<editor-fold desc="构造器">
    private DataSourceConfigHelper() {
    }
    //</editor-fold>

    //<editor-fold desc="对外接口">

    @JvmStatic
    public final static int getBlockDetectThreshold() {
        // Passes 5000 as the default. The result is taken as a Number, so any numeric type
        // converts through intValue, while a non-numeric value throws ClassCastException. Each
        // call queries the config afresh; nothing is cached.
        int blockDetectThreshold = ((Number) ServiceFacade.get(ICustomConfig.class).getAppCustomConfig(
                "IuRPVVmc3WWul9fT",
                Integer.valueOf(5000), "play#blockDetectDuration"
        )).intValue();
        PlayerLog.impl.info(
                "DataSourceConfigHelper",
                "blockDetectThreshold : " + blockDetectThreshold);
        return blockDetectThreshold;
    }


    //</editor-fold>

}
