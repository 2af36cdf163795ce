/*
 * Returns a security token from the SecurityApi service when remote config allows it, logging
 * timing and failures, and returns an empty string otherwise.
 */
package com.netease.cloudmusic.security;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.core.isecurity.SecurityApi;
import com.netease.cloudmusic.utils.StatisticsUtils;

public class ShieldTokenProvider {

    /**
     * 获取易盾 token，易盾不可用时返回空字符串
     *
     * @return 易盾 token
     */
    public static synchronized String getToken() {
        if (isShieldEnabled()) {
            SecurityApi api = ServiceFacade.get(SecurityApi.class);
            // initShield runs on every call, before each token request; the synchronized method
            // serializes these calls on the class lock.
            api.initShield("YD_BUSINESS_ID_PLACEHOLDER");

            long stime = SystemClock.elapsedRealtime();
            String token = api.getToken();
            // Elapsed time is measured with the monotonic clock and logged through a sampled call.
            StatisticsUtils.logSampled(1000, "shield", "getTokenTime", SystemClock.elapsedRealtime() - stime);

            if (TextUtils.isEmpty(token)) {
                StatisticsUtils.logDevBi("SecurityUtils", "step", "getTokenIsNull");
            }
            // An empty or null token is returned as is, after only being logged.
            return token;
        } else {
            StatisticsUtils.logDevBi("SecurityUtils", "step", "ydNotAvailable");
        }
        return "";
    }

    /**
     * 云配置未关闭易盾时才能用
     *
     * @return 是否可用
     */
    private static boolean isShieldEnabled() {
        ICustomConfig customConfig = ServiceFacade.get(ICustomConfig.class);
        if (customConfig == null) return false;

        // The config defaults to FALSE, so the service counts as enabled unless that key returns
        // true.
        Boolean originalValue = !customConfig.getAppCustomConfig("IuRPVVmc3WWul9fT", Boolean.FALSE, "iot#iot_yidun_close");
        return originalValue;
    }
}
