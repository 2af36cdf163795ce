/*
 * Forwards every launch argument unchanged to MpDispatcher.dispatcher.launch. An instance keeps no
 * state of its own, so any instance behaves the same.
 */
package com.netease.cloudmusic.core.mp.dispatch

import android.content.Context
import com.netease.cloudmusic.INoProguard

class MpDispatcherProxy : INoProguard {

    fun launch(
        context: Context,
        appId: String?,
        pageName: String?,
        query: String?,
        fallbackUrl: String?,
        clearStack: Boolean,
        reuse: Boolean
    ) {
        MpDispatcher.dispatcher.launch(context, appId, pageName, query, fallbackUrl, clearStack, reuse)
    }
}
