package com.netease.cloudmusic.base

import android.os.Looper
import timber.log.Timber

class ThreadInfoLogTree : Timber.DebugTree() {

    // Appends the current thread to messages logged off the main thread.
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // myLooper is null on threads without a looper, so those also count as off the main
        // thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            val threadInfo = Thread.currentThread().toString()
            super.log(priority, tag, "$message\n threadInfo: $threadInfo ", t)
        } else {
            super.log(priority, tag, message, t)
        }
    }
}
