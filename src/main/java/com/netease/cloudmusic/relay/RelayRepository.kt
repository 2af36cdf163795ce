/*
 * Wraps a lazily built Retrofit relay API in helpers that each launch on Dispatchers.IO in a
 * caller-supplied scope, GlobalScope by default. Each helper except submitSongList reports through
 * an optional callback: data and null on success, or null and an error otherwise. Callbacks
 * therefore run on an IO thread, not the main thread. fetchConfig is the only helper that stores
 * what it fetches, saving the config to ContinuePlaySettings before calling back. submitSongList
 * has no callback and drops every failure.
 */
package com.netease.cloudmusic.relay

import com.netease.cloudmusic.bean.RelayConfigVO
import com.netease.cloudmusic.bean.RelayInfoVO
import com.netease.cloudmusic.bean.RelaySettingEntity
import com.netease.cloudmusic.bean.SongListSubmitReq
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.continueplay.ContinuePlaySettings
import com.netease.cloudmusic.constants.CodeConstants
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.utils.PlayReportUtils
import com.netease.cloudmusic.utils.toJsonString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object RelayRepository {

    /**
     * The service is created on the first access to api, so ServiceFacade must be able to supply
     * INetworkService before any helper runs; lazy's default mode synchronizes that first creation
     * across threads.
     */
    private val apiLazy = lazy {
        ServiceFacade.get(INetworkService::class.java).apiRetrofit.create(RelayApi::class.java)
    }

    private val api: RelayApi get() = apiLazy.value

    fun fetchConfig(callback: ((RelayConfigVO?, Throwable?) -> Unit)?, scope: CoroutineScope = GlobalScope) {
        scope.launch(Dispatchers.IO) {
            // The try also wraps the callback invocations, so an exception thrown inside a
            // callback is caught and passed back to that same callback as t.
            try {
                api.getRelayConfig().also {
                    if (it.isSuccess) {
                        // The config is saved only when data is non-null, but the callback below
                        // still receives it.data, even when that is null.
                        it.data?.let { config ->
                            ContinuePlaySettings.saveConfig(config)
                        }
                        callback?.invoke(it.data, null)
                    } else {
                        callback?.invoke(null, it.exception)
                    }
                }
            } catch (t: Throwable) {
                callback?.invoke(null, t)
            }
        }
    }

    fun fetchRelayInfo(
        deviceId: String,
        sessionId: String,
        resourceId: String,
        resourceType: String,
        callback: ((RelayInfoVO?, Throwable?) -> Unit)?,
        scope: CoroutineScope = GlobalScope,
    ) {
        scope.launch(Dispatchers.IO) {
            try {
                // The four arguments travel as one map keyed by the server's field names; deviceId
                // is sent under the key targetDeviceId.
                api.pullRelayInfo(
                    mapOf(
                        "targetDeviceId" to deviceId,
                        "sessionId" to sessionId,
                        "resourceId" to resourceId,
                        "resourceType" to resourceType,
                    )
                ).also {
                    if (it.isSuccess) {
                        callback?.invoke(it.data, null)
                    } else {
                        callback?.invoke(null, it.exception)
                    }
                }
            } catch (t: Throwable) {
                callback?.invoke(null, t)
            }
        }
    }

    fun fetchRelaySetting(
        showAlert: Boolean,
        callback: ((RelaySettingEntity?, Throwable?) -> Unit)? = null,
        scope: CoroutineScope = GlobalScope,
    ) {
        scope.launch(Dispatchers.IO) {
            try {
                // showAlert is passed straight through as the request's only argument.
                api.relaySettingShow(showAlert).also {
                    if (it.isSuccess) {
                        callback?.invoke(it.data, null)
                    } else {
                        callback?.invoke(null, it.exception)
                    }
                }
            } catch (e: Throwable) {
                callback?.invoke(null, e)
            }
        }
    }

    fun updateSetting(
        deviceId: String,
        settingStatus: Boolean,
        callback: ((Boolean?, Throwable?) -> Unit)?,
        scope: CoroutineScope = GlobalScope,
    ) {
        scope.launch(Dispatchers.IO) {
            try {
                api.settingUpdate(deviceId, settingStatus).also {
                    if (it.isSuccess) {
                        // The callback gets it.data as a nullable Boolean, so a success can still
                        // deliver null.
                        callback?.invoke(it.data, null)
                    } else {
                        callback?.invoke(null, it.exception)
                    }
                }
            } catch (e: Throwable) {
                callback?.invoke(null, e)
            }
        }
    }

    fun submitSongList(songListSubmitReq: SongListSubmitReq, source: String? = null, scope: CoroutineScope = GlobalScope) {
        scope.launch(Dispatchers.IO) {
            // A submission triggered from "netCode" is a retransmission
            songListSubmitReq.retransmit = source == "netCode"
            try {
                // The request is turned into JSON only after retransmit is set, so the flag is
                // part of the body.
                val result = api.submitSongList(songListSubmitReq.toJsonString())
                // Only a first submission whose result code equals defaultCode sends the "netCode"
                // scene message. A resubmission with source "netCode" never sends it again.
                if (source != "netCode" && result.code == CodeConstants.CODES.defaultCode) {
                    PlayReportUtils.sendSceneMessage("netCode")
                }
            } catch (_: Throwable) {
            }
        }
    }

}
