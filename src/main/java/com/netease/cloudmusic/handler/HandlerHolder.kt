package com.netease.cloudmusic.handler

import android.os.Handler
import android.os.HandlerThread

/**
 * Lazily creates a [Handler] bound to a dedicated background thread for time-consuming work.
 */
internal object HandlerHolder{
    /**
     * SYNCHRONIZED makes concurrent first calls share one started thread, which is never quit
     * here.
     */
    private val handlerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        val handlerThread = HandlerThread("timeConsumingHandlerThread")
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    fun getHandler(): Handler{
        return resolveHandler()
    }

    private fun resolveHandler(): Handler {
        return handlerLazy.value
    }

}
