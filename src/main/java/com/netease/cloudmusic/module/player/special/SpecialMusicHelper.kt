/*
 * Reads a list of whitelisted music ids from the app's custom config. For whitelisted tracks it
 * stores the sourceId query parameter of their play URL in shared preferences, unless the track
 * carries suParamsExt; those values go into the map from buildSuParamsMap instead. Preference keys
 * join the current session user id, the resource id and a channel tag, so values are kept apart
 * per user. It also picks out the outer data of up to two BizMusicMeta objects when that data
 * matches either of two chorus ids.
 */
package com.netease.cloudmusic.module.player.special

import android.content.SharedPreferences
import android.net.Uri
import com.alibaba.fastjson.JSONArray
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.UrlInfo
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.CommonPreferenceUtils

/**
 * <p>
 * 梵炫声原相关辅助处理
 *
 */
internal object SpecialMusicHelper {

    private fun getPreferences(): SharedPreferences {
        return CommonPreferenceUtils.getPreferences("special_music_sp", true)
    }

    private fun buildSourceKey(
        resourceId: Long,
        channelTag: String
    ): String {
        // For user id 42, resource 7 and tag self_source_id this gives 42_7_self_source_id;
        // userId2 is read at call time, so after a user switch writes go under a different key.
        return "${SessionManager.getInstance().userId2}_${resourceId}_${channelTag}"
    }

    private fun collectOuterData(
        chorusId1: Long,
        chorusId2: Long,
        data: MutableList<MusicInfo>,
        triple: BizMusicMeta<MusicInfo>?
    ) {
        // A null meta adds nothing, and a match on either id is appended, so collectOuterMusics
        // returns zero, one or two entries.
        val videoMeta = triple ?: return
        videoMeta.outerData?.let {
            if (it.id == chorusId1 || it.id == chorusId2) {
                data.add(it)
            }
        }
    }

    /**
     * 获取数据备注 & 落地
     */
    fun applyUrlInfo(musicInfos: List<MusicInfo>, urlInfo: UrlInfo?) {
        // A null or empty URL ends the call before any lookup; otherwise every entry whose id
        // equals urlInfo.id is handled, so duplicate ids write the same key again.
        urlInfo?.url?.takeIf { it.isNotEmpty() }?.let { url ->
            musicInfos.forEach {
                if (it.id == urlInfo.id) {
                    saveSourceIdFromUrl(it, url)
                }
            }
        }
    }

    private fun saveSourceIdFromUrl(
        musicInfo: MusicInfo,
        url: String
    ) {
        if (!isInWhiteList(musicInfo.id)) {
            return
        }

        when {
            musicInfo.suParamsExt.isNullOrEmpty().not() -> {
                // 走sv的透出逻辑
                return
            }
            else -> {
                // sourceId透出
                val sourceId = parseSourceId(url)
                if (sourceId != null) {
                    saveSourceId(musicInfo.id, sourceId)
                }
            }
        }
    }

    /**
     * 是否在白名单内的判断
     */
    fun isInWhiteList(musicId: Long): Boolean {
        val whiteList = getWhiteList()
        return whiteList.contains(musicId)
    }

    /**
     * 获取梵炫声原的白名单列表
     */
    fun getWhiteList(): MutableList<Long> {
        // The list is rebuilt from config on every call, so the per-item filter in
        // buildSuParamsMap parses it again for each track; a missing service or config gives an
        // empty list, which matches no id.
        val whiteList = mutableListOf<Long>()
        val customConfig = ServiceFacade.get(ICustomConfig::class.java)
        val jsonList = customConfig?.getAppCustomConfig(
            "IuRPVVmc3WWul9fT",
            JSONArray(),
            "play#specialMusicWhiteList"
        ) ?: JSONArray()
        for (idx in 0 until jsonList.size) {
            val musicId = jsonList.getLongValue(idx)
            whiteList.add(musicId)
        }
        return whiteList
    }

    fun saveSourceId(resourceId: Long, sourceId: String) {
        getPreferences().edit().putString(buildSourceKey(resourceId, "self_source_id"), sourceId).apply()
    }

    fun parseSourceId(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return null
        }
        // Returns null only for a null or empty url; a URL without a sourceId parameter yields an
        // empty string, which saveSourceIdFromUrl passes on because it only skips null.
        val sourceId = Uri.parse(url).getQueryParameter("sourceId") ?: ""
        return sourceId
    }

    fun collectOuterMusics(
        chorusId1: Long,
        chorusId2: Long,
        triple: BizMusicMeta<MusicInfo>?,
        triple2: BizMusicMeta<MusicInfo>?
    ): MutableList<MusicInfo> {
        val data = mutableListOf<MusicInfo>()
        collectOuterData(chorusId1, chorusId2, data, triple)
        collectOuterData(chorusId1, chorusId2, data, triple2)
        return data
    }

    fun buildSuParamsMap(musicInfos: List<MusicInfo>): MutableMap<Long, String> {
        val resourceSuParamsExt = mutableMapOf<Long, String>()
        musicInfos.filter {
            isInWhiteList(it.id)
        }.filter {
            it.suParamsExt.isNullOrEmpty().not()
        }.forEach {
            // A track id that appears twice keeps the value from the later entry.
            resourceSuParamsExt[it.id] = it.suParamsExt.toString()
        }
        return resourceSuParamsExt
    }
}
