/*
 * Wraps a block and its target activity in a Runnable, so the pair can be queued on a handler and
 * invoked later with that activity.
 */
package com.netease.cloudmusic.application

import android.app.Activity

internal class PostActivityRunnable(
    private val block: (Activity) -> Unit,
    private val activity: Activity
) :
    Runnable {
    override fun run() {
        block.invoke(activity)
    }
}
