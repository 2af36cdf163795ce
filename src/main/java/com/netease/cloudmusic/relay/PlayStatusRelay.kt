/*
 * Sends the play status to the server through a lazily created Retrofit API. Each report waits one
 * second, and a newer call cancels any report still waiting, so rapid calls collapse into the last
 * one.
 */
package com.netease.cloudmusic.relay

import com.netease.cloudmusic.bean.PlayStatusReq
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.constants.CodeConstants
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.utils.PlayReportUtils
import com.netease.cloudmusic.utils.toJsonString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayStatusRelay private constructor() {

    private val authApi: RelayApi by lazy {
        ServiceFacade.get(INetworkService::class.java).apiRetrofit.create(RelayApi::class.java)
    }

    /**
     * Holds the most recently launched report, so that the next call can cancel it.
     */
    private var job: Job? = null

    fun reportPlayStatus(req: PlayStatusReq, scope: CoroutineScope = GlobalScope) {
        // For example, two calls made 400 ms apart: the first job is cancelled while it is still
        // in its delay, and only the second request is sent, about one second after it was
        // launched.
        job?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        job = scope.launch(Dispatchers.IO) {
            delay(1000)
            // Network and parse failures are swallowed. The "netCode" scene is sent only when the
            // response code is the default code.
            kotlin.runCatching {
                val resp = authApi.submitPlayState(req.toJsonString())
                if (resp.code == CodeConstants.CODES.defaultCode) {
                    PlayReportUtils.sendSceneMessage("netCode")
                }
            }
        }
    }

    companion object {
        /**
         * The instance is created on first access, and getInstanceLazy returns the same object.
         */
        val instance: PlayStatusRelay by lazy { PlayStatusRelay() }

        fun getInstanceLazy(): PlayStatusRelay = instance
    }
}
