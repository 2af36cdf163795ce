package com.netease.cloudmusic.login.core

import com.netease.cloudmusic.login.honor.HonorLogin

/**
 * Tells the server that the user logged out, so the session token is dropped there too. Blocking:
 * callers run it off the main thread; a failed request is only printed.
 */
object LogoutNotifier {

    @JvmStatic
    fun notifyLogout() {
        try {
            HonorLogin.logout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
