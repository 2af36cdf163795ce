package com.netease.cloudmusic.router.link

import android.net.Uri
import com.netease.cloudmusic.utils.ServerUrls2

/**
 * The link a QR code carries for a QR login: the web login page with the login key the server
 * handed out (the same key the client polls with).
 */
object LoginLinkBuilder {

    @JvmStatic
    fun buildLoginUrl(loginKey: String): String {
        return Uri.parse(ServerUrls2.httpsBaseUrl).buildUpon()
            .appendPath("login")
            .appendQueryParameter("key", loginKey)
            .build()
            .toString()
    }
}
