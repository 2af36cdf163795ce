/*
 * IIotServer that does nothing: every redirect is reported as "unknown", directives return null,
 * no command needs delegation, and post-permission initialisation is empty.
 */
package com.netease.cloudmusic.iot

import android.content.Intent
import com.netease.cloudmusic.iot.common.IIotServer
import com.netease.cloudmusic.iot.common.RedirectInfo

object IotDefaultServer : IIotServer {
    override fun getRedirectInfo(intent: Intent?): RedirectInfo {
        return RedirectInfo("unknown")
    }

    override fun <T> sendDirective(command: String, map: Map<String, *>?): T? {
        return null
    }

    override fun needDelegate(command: String): Boolean = false

    override fun initAfterPermission() {}
}
