/*
 * Starts the container activity class chosen by the caller. It passes the app id, page, query,
 * fallback URL and stack flags as extras, then replaces the opening transition.
 */
package com.netease.cloudmusic.core.mp.container

import android.app.Activity
import android.content.Intent
import com.netease.cloudmusic.core.playback.R

class MpLauncher : MpBarHelper() {
    companion object {
        fun launch(
            activity: Activity, cls: Class<*>, appId: String, path: String?, query: String?,
            fallbackUrl: String?, clearStack: Boolean, reuseExistingActivity: Boolean
        ) {
            activity.startActivity(Intent(activity, cls).apply {
                putExtra("app_id", appId)
                putExtra("page_name", path)
                putExtra("query", query)
                putExtra("fallback_url", fallbackUrl)
                putExtra("clear_stack", clearStack)
                putExtra("reuse", reuseExistingActivity)
            })
            // This call must come right after startActivity. The 0 exit id means the calling
            // activity gets no exit animation.
            activity.overridePendingTransition(R.anim.miniapp_transparent, 0)
        }
    }
}
