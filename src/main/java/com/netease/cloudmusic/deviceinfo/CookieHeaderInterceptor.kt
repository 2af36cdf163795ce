/*
 * Adds device values to the Cookie header of each outgoing request: the OAID from OaidProvider,
 * the build brand and the last known location. Any existing cookie text is kept and the new pairs
 * are appended after it. The brand and location are URL-encoded and the OAID is checked character
 * by character, so the header stays valid before the rebuilt request goes on down the chain.
 */
package com.netease.cloudmusic.deviceinfo

import android.os.Build
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.LocationProvider
import com.netease.cloudmusic.utils.oaid.OaidProvider
import okhttp3.Interceptor
import okhttp3.Response
import java.net.URLEncoder

internal class CookieHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val newReqBuilder = request.newBuilder()
        val url = request.url().url().toString()
        if (url.contains("")) {
            val cookieValues = request.header("Cookie") ?: ""
            val builder = StringBuilder(cookieValues)
            // A separator is added only when there is existing cookie text that does not already
            // end in ';', so an empty header starts with 'oaid=' and 'a=1' becomes 'a=1;oaid=...'.
            if (builder.isNotEmpty() && !builder.endsWith(";")) {
                builder.append(";")
            }
            var oaid = OaidProvider.getInstance().getOaid(ApplicationWrapper.getInstance(), null)
            // A missing identifier is sent as the literal text null instead of being left out, so
            // the oaid key is still written.
            oaid = oaid ?: "null"
            builder.append("oaid=" + sanitizeHeaderValue(oaid))
            builder.append(";brand=" + urlEncode(Build.BRAND))
            builder.append(";geo=")
            var geo: String = "null"
            val latlng = ServiceFacade.get(LocationProvider::class.java).lastKnowLocations
            if (latlng != null) {
                // Needs at least two entries, joined by a comma: [30.2, 120.1] gives '30.2,120.1',
                // which encodes to '30.2%2C120.1'; fewer entries or no location leave null.
                val geoArray = if (latlng.size >= 2) {
                    latlng[0].toString() + "," + latlng[1]
                } else {
                    "null"
                }
                if (geoArray != null) {
                    geo = geoArray
                }
            }
            builder.append(urlEncode(geo))
            newReqBuilder.header("Cookie", builder.toString())
        }
        return chain.proceed(newReqBuilder.build())
    }

    /**
     * Form-encodes with UTF-8, so 'Some Brand' becomes 'Some+Brand' and commas or semicolons are
     * percent-escaped instead of splitting the cookie.
     */
    private fun urlEncode(value: String): String = URLEncoder.encode(value, "utf-8")

    // Only tab and printable ASCII are allowed in a header value, otherwise "null" is used
    private fun sanitizeHeaderValue(value: String): String {
        val length = value.length
        for (i in 0 until length) {
            val c = value[i]
            // A single character outside tab and the space-to-tilde range rejects the whole value,
            // so an identifier containing a newline or a non-ASCII letter becomes null.
            if (c == '\t' || c in ' '..'~') {
                continue
            }
            return "null"
        }
        return value
    }
}
