/*
 * Decides per request whether to send it over HTTPS and, when needed, rewrites only the scheme. A
 * BaseRequest tag that forces HTTPS wins, and one that allows caching keeps the URL as is.
 * Otherwise HTTPS is used only for API hosts that are not over HttpsDowngradeMonitor's limit and
 * are enabled, by HttpsSettings in debuggable builds or by the aosApiHttps A/B group in other
 * builds. On Huawei devices, an IndexOutOfBoundsException whose message contains "Index: 0" is
 * rethrown as an SSLPeerUnverifiedException naming the host.
 */
package com.netease.cloudmusic.network.interceptor;

import android.text.TextUtils;

import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.network.HttpsSettings;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.utils.HttpsDowngradeMonitor;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.DeviceUtils;

import java.io.IOException;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpsUpgradeInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldHttpUrl = request.url();

        try {
            // convert https
            if (shouldUseHttps(request)) {
                // 只修改scheme，保留别的任何信息包括username,password。
                if (!oldHttpUrl.isHttps()) {
                    oldHttpUrl = oldHttpUrl.newBuilder().scheme("https").build();
                    request = request.newBuilder().url(oldHttpUrl).build();
                }
                // Logged even when the URL was already HTTPS.
                NetLog.debugWithTag("CloudMusicHttpsInterceptor","convert to https, >>>>>host domain:" + oldHttpUrl);
                return chain.proceed(request);
            } else{
                return chain.proceed(request);
            }
        } catch (IndexOutOfBoundsException e) {
            // Only this specific case is turned into a hostname-verification failure; every other
            // IndexOutOfBoundsException is rethrown unchanged.
            if (e.getMessage() != null && e.getMessage().contains("Index: 0") && DeviceUtils.isHuawei()) {
                throw new SSLPeerUnverifiedException("Hostname " + oldHttpUrl.host() + " not verified");
            }
            throw e;
        }
    }

    private static boolean shouldUseHttps(Request request) {
        // Checked before the cache flag, so a tag that both forces HTTPS and allows caching is
        // upgraded.
        if (request.tag() instanceof BaseRequest ? ((BaseRequest) request.tag()).isForceHttps() : false) {
            return true;
        }
        // Cache-allowed requests keep their original scheme, even on an API host.
        if (request.tag() instanceof BaseRequest ? ((BaseRequest) request.tag()).isCacheAllowed() : false) {
            return false;
        }

        return isHostHttpsEnabled(request.url().host());
    }

    /**
     * Public and static so it can be used outside this interceptor; a null or empty host always
     * yields false.
     */
    public static boolean isHostHttpsEnabled(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        //只给api的接口用
        if (NetworkManager.getInstance().getApiSettings().isMatchedHost(host)) {
            // A host over the failure limit stays on HTTP, whatever the debug setting or A/B group
            // says.
            boolean exceed = HttpsDowngradeMonitor.getInstance().isOverLimit(host);
            NetLog.debugWithTag("CloudMusicHttpsInterceptor","isOverMaxHttpsFailCount:" + exceed);
            if (exceed) {
                return false;
            }
            if (AppUtils.isDebuggable()) {
                //开启https
                boolean apiHttpsEnable = HttpsSettings.isApiHttpsEnabled();
                NetLog.debugWithTag("CloudMusicHttpsInterceptor","getAPIHttpsEnable:" + apiHttpsEnable);
                return apiHttpsEnable;
            }

            IABTestManager manager = ServiceFacade.get(IABTestManager.class);
            // Without an A/B manager, HTTPS stays off.
            if (manager == null) {
                return false;
            }
            return manager.checkBelongGroupT("aosApiHttps", true);

        } else {
            NetLog.debugWithTag("CloudMusicHttpsInterceptor","not match host:" + host);
            return false;

        }
    }

}
