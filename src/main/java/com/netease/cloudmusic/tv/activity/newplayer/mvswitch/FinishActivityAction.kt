/*
 * Finishes the given context when it is an Activity; any other context is ignored.
 */
package com.netease.cloudmusic.tv.activity.newplayer.mvswitch

import android.app.Activity
import android.content.Context

internal object FinishActivityAction {
    fun finishActivity(context: Context) {
        (context as? Activity)?.finish()
    }
}
