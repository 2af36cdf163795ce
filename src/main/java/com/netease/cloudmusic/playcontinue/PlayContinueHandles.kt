/*
 * Gives callers one static entry point to the IPlayContinueHandle service; the result is null when
 * either the router or the service lookup yields null.
 */
package com.netease.cloudmusic.playcontinue

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.router.IRouter

/**
 * 访问入口
 */
class PlayContinueHandles {

    companion object {
        /**
         * Lets Java call PlayContinueHandles.getHandle() without going through Companion.
         */
        @JvmStatic
        fun getHandle(): IPlayContinueHandle? {
            return ServiceFacade.get(IRouter::class.java)?.getService(IPlayContinueHandle::class.java)
        }
    }

}
