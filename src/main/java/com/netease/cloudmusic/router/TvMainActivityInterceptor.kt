/*
 * Intercepts only requests whose source is external. If no running task has the main activity as
 * its base, it opens LoadingActivity and passes the original URI in the extra
 * EXTERNAL_URI_REQUEST. If instead the request's context is a finishing Activity, it swaps in
 * KRouter's main context; when there is none, it opens TVMainActivity with the same extra. Every
 * other case passes the request on unchanged.
 */
package com.netease.cloudmusic.router

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import com.netease.cloudmusic.common.ApplicationWrapper
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.components.UriSourceTools

class TvMainActivityInterceptor : UriInterceptor {
    private fun isActivityFinishing(context: Context) =
        context is Activity && context.isFinishing

    private fun isMainActivityRunning(context: Context?): Boolean {
        // The class name comes from the main context passed in; the constant is used only when
        // that context is null.
        val mainActivityName: String = context?.javaClass?.name ?: "com.netease.cloudmusic.tv.activity.MainActivity"
        val am = ApplicationWrapper.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // True as soon as any task's base activity has that exact class name.
        return am.getRunningTasks(Int.MAX_VALUE).any {
            it.baseActivity?.className == mainActivityName
        }
    }

    override fun intercept(request: UriRequest, callback: UriCallback) {
        // Only external requests are checked. All others pass straight on.
        if (UriSourceTools.getSource(request) != UriSourceTools.FROM_EXTERNAL) {
            callback.onNext()
            return
        }

        val context = request.context
        // Checks KRouter's main context, not the request's own context.
        if (isMainActivityRunning(KRouter.getMainContext()).not()) {
            val req = UriRequest(context, RouterUris.buildUri(listOf(RouterPath.LoadingActivity)))
            req.putExtra("EXTERNAL_URI_REQUEST", request.uri.toString())
            KRouter.route(req)
            // Completing here ends the original request, so it is replaced by the new one rather
            // than dispatched as well.
            callback.onComplete(200)
        } else if (isActivityFinishing(context)) {
            KRouter.getMainContext()?.let {
                // Later handlers will then launch from the live main activity instead of the
                // finishing one.
                request.context = it
            }
            // The main context is read again here; null means there was nothing to swap in above.
            if (KRouter.getMainContext() == null) {
                val req = UriRequest(context, RouterUris.buildUri(listOf(RouterPath.TVMainActivity)))
                req.putExtra("EXTERNAL_URI_REQUEST", request.uri.toString())
                KRouter.route(req)
                callback.onComplete(200)
            } else
                callback.onNext()
        } else {
            callback.onNext()
        }
    }
}
