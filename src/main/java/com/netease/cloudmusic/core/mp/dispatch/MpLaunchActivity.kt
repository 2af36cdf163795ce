/*
 * Relays a launch request through a short-lived activity. The companion launcher packs the
 * arguments into intent extras and starts the activity. Each delivered intent is then unpacked and
 * handed to MpDispatcher.dispatcher.handleLaunch, and the activity finishes. onCreate runs this
 * path after the base setup, and onNewIntent repeats it for an instance that is still alive.
 */
package com.netease.cloudmusic.core.mp.dispatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.netease.cloudmusic.core.orientation.ActivityOrientationFixer
import com.netease.cloudmusic.report.scroll.ScrollFactoryActivity

class MpLaunchActivity : ScrollFactoryActivity() {

    companion object Launcher {
        fun launch(
            context: Context,
            appId: String?,
            pageName: String?,
            query: String?,
            fallbackUrl: String?,
            withFinishAll: Boolean,
            reuseInstance: Boolean
        ) {
            Intent(context, MpLaunchActivity::class.java).apply {
                putExtra("app_id", appId)
                putExtra("page_name", pageName)
                putExtra("query", query)
                putExtra("fallback_url", fallbackUrl)
                putExtra("clear_stack", withFinishAll)
                putExtra("reuse", reuseInstance)
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context, such as an application or a service.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(this)
            }
        }
    }

    /**
     * Missing extras become an empty string or false before dispatch. finish runs even when the
     * intent is null, so the activity does not stay open after this call.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.let {
            val appId = it.getStringExtra("app_id") ?: ""
            val pageName = it.getStringExtra("page_name") ?: ""
            val query = it.getStringExtra("query") ?: ""
            val fallbackUrl = it.getStringExtra("fallback_url") ?: ""
            val withFinishAll = it.getBooleanExtra("clear_stack", false)
            val reuseInstance = it.getBooleanExtra("reuse", false)
            MpDispatcher.dispatcher.handleLaunch(
                this, appId, pageName, query, fallbackUrl, withFinishAll, reuseInstance
            )
        }
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityOrientationFixer.fixOrientation(this)

        // If the reflective read fails, activityInfo stays null, so both the clear and the restore
        // below are skipped and the orientation is left untouched.
        var activityInfo: ActivityInfo? = null
        var originOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // Android 8.0 上在 super.onCreate 期间临时清除 mActivityInfo 中的屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            try {
                val field = Activity::class.java.getDeclaredField("mActivityInfo")
                field.isAccessible = true
                activityInfo = field.get(this) as ActivityInfo
                originOrientation = activityInfo.screenOrientation
            } catch (e: Throwable) {
            }
            activityInfo?.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

        super.onCreate(savedInstanceState)

        // 恢复原先的屏幕方向
        activityInfo?.screenOrientation = originOrientation
        handleIntent(intent)
    }
}
