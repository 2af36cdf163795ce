/*
 * Builds router URIs from a path and query parameters and passes them to the in-app router. It
 * also offers a small dialog that opens a player for an id the user types. showPlayerDialog lays
 * out an input and a clickable text; a click calls openRouterPath with the input as RESOURCE_ID.
 * openRouterPath builds the URI through RouterUris and hands it to redirectUrl, which routes only
 * URIs with one specific scheme and host.
 */
package com.netease.cloudmusic.audio.setting

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.resources2.ThemedDialogFactory
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import java.net.URLDecoder

object TvUrlRedirector {
    @JvmStatic
    fun showPlayerDialog(context: Context) {
        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2pxInt(50))
            gravity = Gravity.CENTER_VERTICAL
        }

        val inputEditText = TextInputEditText(context).apply {
            hint = "声音id"
        }

        val button = TextView(context).apply {
            text = "声音播放"
            setOnClickListener {
                ClickTracker.onClickStart(it)
                // Empty input still routes, with RESOURCE_ID set to an empty string.
                openRouterPath(context, "programplayer", mapOf("RESOURCE_ID" to "${inputEditText.text ?: ""}"))
                ClickTracker.onClickEnd(it)
            }
        }

        // The input gets a fixed 500dp width and the button wraps its text inside the 50dp-high
        // row.
        linearLayout.addView(inputEditText, ViewUtils.dp2pxInt(500), ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayout.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val frameLayout = FrameLayout(context).apply {
            addView(linearLayout)
        }

        val dialog = ThemedDialogFactory.createThemedDialog(context)
            .customView(frameLayout, false)
            .showListener {

                Handler().postDelayed({
                    if (context is Activity && context.isFinishing) {
                        return@postDelayed
                    }

                }, 200)
            }
            .build()
        dialog.show()
    }


    private fun redirectUrl(context: Context, url: String) {
        val uri = Uri.parse(url)
        // Only a URI with this scheme and host is decoded and routed; anything else is just
        // logged.
        if (uri.scheme == "nmcloudmusictv" && uri.host == "ng") {
            // The whole URL string is decoded, so percent-encoded query values reach the router
            // decoded, and any '+' becomes a space.
            val urlDec = URLDecoder.decode(url)
            IotLogger.log("TVUrlRedirector", "url:$url \nurlDec: $urlDec")
            KRouter.routeInternal(context, urlDec)
        } else {
            AppUtils.isDebug()
            IotLogger.log("TVUrlRedirector", "url:, $url")
        }
    }

    fun openRouterPath(context: Context, routerPath: String, map: Map<String, String>?) {
        val builder = RouterUris.buildUri(listOf(routerPath)).buildUpon()
        // A null or empty map yields the bare router URI with no query string.
        // appendQueryParameter encodes each key and value, e.g. RESOURCE_ID "a b" becomes
        // RESOURCE_ID=a%20b.
        if (!map.isNullOrEmpty()) {
            for (entry in map.entries) {
                builder.appendQueryParameter(entry.key, entry.value)
            }
        }
        val url = builder.build().toString()
        redirectUrl(context, url)
    }
}
