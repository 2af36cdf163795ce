/*
 * An OkHttp interceptor. When a request's full URL contains either of two log-report host strings,
 * it checks the shared cookie store for cookies named deviceId, appver, os and osver. If any of
 * them is absent, it shows a short warning Toast. Every request, matching or not, is passed on
 * unchanged through chain.proceed, so the check only warns and never blocks.
 */
package com.netease.cloudmusic.network.interceptor;

import android.widget.Toast;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.network.cookie.store.CloudMusicCookieStore;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ClientLogCookieInterceptor implements Interceptor {
    private final static String DEBUG_REPORT_HOST = "logs-alt.example";
    private final static String REPORT_HOST = "logs.example";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // This is the whole URL, not just the host, so a match anywhere in the path or query also
        // triggers the check.
        String host = request.url().toString();
        boolean missCookie = host.contains(DEBUG_REPORT_HOST) || host.contains(REPORT_HOST);
        if (missCookie) {
            boolean has_deviceIdCookie = false,
                    has_appverCookie = false,
                    has_osCookie = false,
                    has_osverCookie = false;
            // All stored cookies are scanned regardless of domain, so a matching cookie set for
            // any site counts as present.
            List<Cookie> cookies = CloudMusicCookieStore.getInstance().getAllCookies();
            for (Cookie cookie : cookies) {
                String cookieName = cookie.name();
                if ("deviceId".equals(cookieName)) {
                    has_deviceIdCookie = true;
                }
                if ("appver".equals(cookieName)) {
                    has_appverCookie = true;
                }
                if ("os".equals(cookieName)) {
                    has_osCookie = true;
                }
                if ("osver".equals(cookieName)) {
                    has_osverCookie = true;
                }
            }
            //只要缺一个Cookie，就弹出提醒
            if (!has_deviceIdCookie || !has_appverCookie || !has_osCookie || !has_osverCookie) {
                // The Toast uses the application context via ThreadUtils.post, so it does not
                // depend on any Activity being alive.
                ThreadUtils.post(() -> Toast.makeText(ApplicationWrapper.getInstance(), "注意，本地通用cookie信息可能丢失！！", Toast.LENGTH_SHORT).show());
            }
        }
        return chain.proceed(request);
    }
}
