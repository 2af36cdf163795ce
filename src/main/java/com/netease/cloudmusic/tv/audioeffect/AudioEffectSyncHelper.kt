/*
 * Syncs the chosen sound effect in the background. It may first swap the stored default id for a
 * mapped id. Then, for a logged-in user, it asks the server whether that id's entitlement can be
 * recycled and resets AudioEffectManager if so. syncAudioEffect runs both steps on the IO
 * dispatcher, and the two private callbacks parse the JSON replies and write their results back
 * into AudioEffectManager.
 */
package com.netease.cloudmusic.tv.audioeffect

import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager
import com.netease.cloudmusic.network.RequestFactory as CloudMusicHttpFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.utils.IotLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 音效id置换与回收查询
 */
object AudioEffectSyncHelper {

    private const val TAG = "PlayerAudioEffectQuery"

    /**
     * The map key 135 is the same key that RecycleQueryCallback reads back as the string "135".
     * runCatching drops any exception thrown while building or executing the request, so a failure
     * goes unreported.
     */
    private fun sendRecycleRequest(interestsId: Long) {
        val queryInfo = mutableMapOf<Int, List<Long>>()
        queryInfo[135] = listOf(interestsId)
        runCatching {
            CloudMusicHttpFactory.createUrlRequest("vipauth/app/interests/recyclequery")
                .addObjectParams("queryInfo", queryInfo)
                .execute(RecycleQueryCallback(queryInfo, interestsId))
        }
    }

    /**
     * Returns whatever id holds once execute returns. It starts as mobileId and changes only if
     * MappingQueryCallback has already called the lambda with a matching entry, so a failed or
     * unmatched request returns mobileId unchanged.
     */
    private fun queryMappedId(mobileId: Long): Long {
        var id = mobileId
        IotLogger.debug(TAG, "置换之前id ${id}")
        runCatching {
            CloudMusicHttpFactory.createUrlRequest("usertool/iot/sound/mapping")
                .execute(MappingQueryCallback(mobileId) { id = it })
        }
        IotLogger.debug(TAG, "返回id ${id}")
        return id
    }

    @JvmStatic
    fun syncAudioEffect() {
        GlobalScope.launch(Dispatchers.IO) {
            var id = AudioEffectManager.getCloudmusicAeDefault()
            // -1 means no effect is in use, so nothing is mapped or queried.
            if (id == -1L) {
                IotLogger.debug(TAG, "未使用音效")
                return@launch
            }
            if (!AudioEffectManager.isCloudmusicAeChangedIot()) {
                // 尚未置换过，请求一次
                id = queryMappedId(id)
                IotLogger.debug(TAG, "置换成功")
            } else {
                IotLogger.debug(TAG, "已经置换过了")
            }
            // If the mapping was already done, id is the stored default used as-is. The recycle
            // query runs only when the cookie check passes.
            if (!ErrorHandler.hasMusicUCookie()) {
                // 未登录时不查询回收
                return@launch
            }
            sendRecycleRequest(id)
        }
    }

    private class RecycleQueryCallback(
        private val queryInfo: Map<Int, List<Long>>,
        private val interestsId: Long
    ) : JsonParser<Unit> {

        override fun parse(data: JSONObject) {
            data.let {
                if (it.isNull("data")) {
                    return
                }
                val data = it.getJSONObject("data")
                if (data.isNull(135.toString())) {
                    return
                }
                val interestsJArray = data.getJSONArray(135.toString())
                for (i in 0 until interestsJArray.length()) {
                    val interests = interestsJArray.getJSONObject(i)
                    if (interests.isNull("interestsId") || interests.isNull("canRecycle")) {
                        continue
                    }
                    // Each entry whose interestsId matches and whose canRecycle is true calls
                    // reset, so duplicate matches reset more than once. Entries missing either
                    // field are skipped.
                    if (interests.getLong("interestsId") == interestsId && interests.getBoolean("canRecycle")) {
                        AudioEffectManager.reset()
                    }
                }
            }
        }
    }

    private class MappingQueryCallback(
        private val mobileId: Long,
        private val cb: (Long) -> Unit
    ) : JsonParser<Unit> {

        override fun parse(data: JSONObject) {
            data.let {
                if (it.isNull("data")) {
                    return
                }
                val dataList = data.getJSONArray("data")
                for (i in 0 until dataList.length()) {
                    val item = dataList.getJSONObject(i)
                    // Each matching entry passes its iotId to the callback and stores it as the
                    // default, so with several matches the last iotId wins.
                    if (item.isNull("mobileId") || item.getLong("mobileId") != mobileId || item.isNull("iotId")) {
                        continue
                    }
                    val iotId = item.getLong("iotId")
                    cb(iotId)
                    val message = "获取被置换id $iotId"
                    AudioEffectManager.setCloudmusicAeDefault(iotId)
                }
            }
        }
    }
}
