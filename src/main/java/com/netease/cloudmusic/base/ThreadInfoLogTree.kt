package com.netease.cloudmusic.base

import android.os.Looper

class ThreadInfoLogTree : k.a.a.b() {

    // Appends the current thread to messages logged off the main thread.
    override fun h(priority: Int, tag: String?, message: String, t: Throwable?) {
        // myLooper is null on threads without a looper, so those also count as off the main
        // thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            val threadInfo = Thread.currentThread().toString()
            super.h(priority, tag, "$message\n threadInfo: $threadInfo ", t)
        } else {
            super.h(priority, tag, message, t)
        }
    }
}
