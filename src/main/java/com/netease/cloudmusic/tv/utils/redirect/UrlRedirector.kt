/*
 * Turns router paths plus query parameters into URLs and opens them through KRouter, but only when
 * the decoded URL uses one of two scheme and host pairs. Other URLs are only logged, and are also
 * shown as a toast in debuggable builds. openRoute and redirectWithParams build the URL first and
 * then open it, while redirect and openUrl take a finished URL.
 */
package com.netease.cloudmusic.tv.utils.redirect

import android.content.Context
import android.net.Uri
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.DebugUtils
import com.netease.cloudmusic.utils.IotLogger
import java.net.URLDecoder

class UrlRedirector {

    companion object {
        fun openRoute(context: Context, routerPath: String, params: Map<String, String>? = null) {
            openUrl(context, buildUrl(routerPath, params))
        }

        /**
         * Same as openRoute, except that params must be passed, though it may still be null.
         */
        fun redirectWithParams(context: Context, routerPath: String, params: Map<String, String>?) =
            openRoute(context, routerPath, params)

        // A missing or empty URL opens nothing.
        fun redirect(context: Context, url: String?) {
            if (!url.isNullOrEmpty()) openUrl(context, url)
        }

        fun openUrl(context: Context, url: String) {
            // The whole URL is decoded before parsing, so escapes and plus signs in parameters
            // reach the router already unescaped.
            val urlDec = URLDecoder.decode(url)
            val uri = Uri.parse(urlDec)
            if ((uri.scheme == "nmcloudmusictv" && uri.host == "ng") || (uri.scheme == "voice" && uri.host == "netease.audioplayer")) {
                IotLogger.debug("TVUrlRedirector", "url:$url \nurlDec: $urlDec")
                KRouter.routeInternal(context, urlDec)
            } else {
                if (DebugUtils.isDebuggable()) {
                    ToastUtils.showToastResource(R.string.avu)
                }
                IotLogger.debug("TVUrlRedirector", ResourceHelper.getString(R.string.avu) + ", $url")
            }
        }

        fun buildUrl(routerPath: String, params: Map<String, String>?): String {
            val builder = RouterUris.uriHelper.buildUri(listOf(routerPath)).buildUpon()
            // Null or empty params leave the base route URL unchanged.
            if (params?.isNotEmpty() == true) {
                for ((key, value) in params) {
                    builder.appendQueryParameter(key, value)
                }
            }
            return builder.build().toString()
        }

        // Checks the URL's path, without its leading slash, against the known router paths.
        fun isRegisteredPath(url: String): Boolean {
            val path = Uri.parse(url).path?.takeIf { it.isNotBlank() }?.substring(1) ?: ""
            return RouterUris.uriHelper.routerPaths().contains(path)
        }
    }
}
