/*
 * Adds risk-control cookies to the network manager's shared cookie store before an API or plain
 * request is sent, and reads a track cookie back once the response returns. One enable flag is
 * computed at the start and gates both phases, so a request skipped before sending is also skipped
 * afterwards. The cookies are saved into the store rather than set on the request headers here.
 * Cookie values come from SecurityInfo, and a change in device info is announced by an in-app
 * broadcast.
 */
package com.netease.cloudmusic.core.security

import android.content.Intent
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.isecurity.SecurityApi
import com.netease.cloudmusic.network.NetworkManager
import com.netease.cloudmusic.network.request.ApiRequest
import com.netease.cloudmusic.network.retrofit.interceptor.PlainRequest
import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 为安全相关请求注入设备Cookie，并在响应后同步TrackId
 */
class SecurityCookieInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val tag = request.tag()
        // Only requests tagged as ApiRequest or PlainRequest qualify, and only while risk control
        // is on.
        val enable = Security.isRiskControlEnabled() && (tag is ApiRequest || tag is PlainRequest)
        val store = NetworkManager.getInstance().getCookieStore()

        if (enable) {
            val allCookies = store.allCookies
            val cookies = ArrayList<Cookie>()
            val domains = store.domains

            // A name is added only when no stored cookie of that name exists under any domain, and
            // then once for every domain in the store.
            if (allCookies.none { it.name() == "NMCID" }) {
                domains.forEach { domain ->
                    cookies.add(Cookie.Builder()
                        .domain(domain)
                        .name("NMCID")
                        .value(SecurityInfo.getCid())
                        .build())
                }
            }

            if (allCookies.none { it.name() == "EVNSM" }) {
                domains.forEach { domain ->
                    cookies.add(Cookie.Builder()
                        .domain(domain)
                        .name("EVNSM")
                        .value("1.0.0")
                        .build())
                }
            }

            var deviceInfo: String? = SecurityInfo.getDeviceInfo()
            // Compares with the first stored NMDI cookie; if the values match (for example both
            // "abc"), deviceInfo becomes null and both the rewrite and the broadcast are skipped.
            if (deviceInfo == allCookies.firstOrNull { it.name() == "NMDI" }?.value()) {
                deviceInfo = null
            }
            deviceInfo?.let {
                domains.forEach { domain ->
                    cookies.add(Cookie.Builder()
                        .domain(domain)
                        .name("NMDI")
                        .value(it)
                        .build())
                }
                // notify cookie update
                ApplicationWrapper.getInstance().sendBroadcast(Intent("com.netease.cloudmusic.core.security.SECURITY_COOKIE_CHANGED").apply {
                    // Limits the broadcast to this app's own package and carries the new device
                    // info under the "cookie" extra.
                    this.setPackage(ApplicationWrapper.getInstance().packageName)
                    this.putExtra("cookie", it)
                })
            }

            // Saves only the cookies built above, which is an empty list when every name already
            // existed and NMDI was unchanged.
            store.saveCookies(cookies)
        }

        val proceed = chain.proceed(request)

        if (enable) {
            val allCookies = store.allCookies
            // Reads the store after proceed, so an NMTID value stored during the call is passed on
            // as the track id.
            allCookies.firstOrNull { it.name() == "NMTID" }?.let {
                ServiceFacade.get(SecurityApi::class.java).setTrackId(it.value())
            }
        }

        return proceed
    }
}
