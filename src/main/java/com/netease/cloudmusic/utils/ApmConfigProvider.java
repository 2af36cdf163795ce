/*
 * Builds the APM monitoring configuration anew on each call. A user in the T group of the
 * "tv_apm_ab_config" experiment gets that experiment's "apm_config" JSON parsed into an ApmConfig,
 * and anyone else gets a fixed default profile. Because each call returns a newly constructed
 * object, a caller can change it without affecting what other callers receive.
 */
package com.netease.cloudmusic.utils;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.apm.model.ApmConfig;

import kotlin.jvm.JvmStatic;

public final class ApmConfigProvider {
    public static final ApmConfigProvider INSTANCE = new ApmConfigProvider();

    private ApmConfigProvider(){}

    @JvmStatic
    public static final ApmConfig getApmConfig() {
        ApmConfig config;
        if (ServiceFacade.get(IABTestManager.class).checkBelongGroupT("tv_apm_ab_config")) {
            Object obj = ServiceFacade.get(IABTestManager.class).checkExperiment("tv_apm_ab_config").clientConfig.get("apm_config");
            String jsonStr = obj != null ? obj.toString() : null;
            // A missing or empty value falls back to a bare ApmConfig with its class defaults, not
            // to the hand-set profile of the else branch.
            if (jsonStr == null || jsonStr.length() == 0) {
                config = new ApmConfig();
            } else {
                config = JSON.parseObject(jsonStr, ApmConfig.class);
                // This null check covers a parse that yields no object, which also falls back to
                // class defaults.
                if (config == null) {
                    config = new ApmConfig();
                }
            }
        } else {
            //未命中ab实验，默认配置兜底
            config = new ApmConfig();
            config.setVersion("0.0.1");
            config.setPvRate(40);
            config.setMonitorFPSEnable(true);
            config.setFpsReportRate(40);
            config.setPageTimeEnable(true);
            config.setPageTimeRate(100);
            config.setMemoryEnable(true);
            config.setThreadEnable(true);
            config.setMemoryRate(40);
            config.setMonitorBigPictureEnable(true);
            config.setBigPictureLoadViewInfoEnable(true);
            // 200 * 1024 evaluates to 204800.
            config.setBigPictureFileSizeLimit(200 * 1024);
            config.setSpaceEnoughOpen(false);
            // 100 * 1024 * 1024 evaluates to 104857600.
            config.setSpaceLimit(100 * 1024 * 1024);
            config.setLeakEnable(true);
            config.setThreadEnable(true);
            // 1000 * 3600 * 24 * 5 evaluates to 432000000, which stays below the int maximum, so
            // the int multiplication does not overflow.
            config.setThreadLeakPeriod(1000 * 3600 * 24 * 5);
            config.setBigPictureReportRate(10);
        }
        return config;
    }


}
