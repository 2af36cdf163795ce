/*
 * From Lollipop on, queues the handler on the calling thread's Looper to run when idle; on older
 * releases it runs once right away.
 */
package com.netease.cloudmusic.core.patch

import android.os.Build
import android.os.Looper
import android.os.MessageQueue

fun addIdleHandlerCompat(handler: MessageQueue.IdleHandler) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Looper.myQueue().addIdleHandler(handler)
    } else {
        handler.queueIdle()
    }
}
