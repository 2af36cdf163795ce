// Stand-in for the mini-program engine's dispatcher (the engine that loads and runs mini-programs is not in the tree).
package com.netease.cloudmusic.core.mp.dispatch

import android.app.Activity
import android.content.Context
import android.util.Log

/**
 * launch relays through MpLaunchActivity as the app's callers expect; handleLaunch has no engine to
 * start a mini-program with, so it only logs the request.
 */
class MpDispatcher private constructor() {

    companion object {
        @JvmStatic
        val dispatcher = MpDispatcher()
    }

    fun launch(
        context: Context, appId: String?, pageName: String?, query: String?, fallbackUrl: String?,
        clearStack: Boolean, reuse: Boolean
    ) {
        MpLaunchActivity.launch(context, appId, pageName, query, fallbackUrl, clearStack, reuse)
    }

    fun handleLaunch(
        activity: Activity, appId: String, pageName: String, query: String, fallbackUrl: String,
        clearStack: Boolean, reuse: Boolean
    ) {
        Log.i("MpDispatcher", "no mini-program engine: $appId $pageName not started")
    }
}
