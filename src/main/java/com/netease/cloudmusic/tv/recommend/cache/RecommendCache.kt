/*
 * Keeps recommendation blocks as JSON strings in one preferences store, each keyed by its linkPos,
 * and keeps a whole first-page list under a fixed key. It can also read a bundled asset as a local
 * list. Every read and write here swallows failures: reads return null and failed writes are
 * dropped.
 */
package com.netease.cloudmusic.tv.recommend.cache

import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.recommend.bean.RecommendBlockVo
import com.netease.cloudmusic.tv.ui.AssetUtils
import com.netease.cloudmusic.utils.PreferenceHelper
import com.netease.cloudmusic.utils.toJsonString
import com.squareup.moshi.Types

object RecommendCache {

    private val prefs = PreferenceHelper.getPreferences("saved_recommend_last_data", true)

    /**
     * Returns null both when nothing is stored under key and when the stored JSON fails to parse.
     */
    fun getBlock(key: String): RecommendBlockVo? {
        return prefs.getString(key, null)?.let {
            runCatching {
                MoshiProvider.moshi().adapter(RecommendBlockVo::class.java).fromJson(it)
            }.getOrNull()
        }
    }

    suspend fun loadFirstPage(): List<RecommendBlockVo>? {
        return prefs.getString("first_page_key",null)?.let {
            runCatching {
                val type = Types.newParameterizedType(List::class.java, RecommendBlockVo::class.java)
                MoshiProvider.moshi().adapter<List<RecommendBlockVo>>(type).fromJson(it)
            }.getOrNull()
        }
    }
    /**
     * Reads the bundled local_Recommend.json asset rather than preferences; any failure, such as a
     * missing asset or bad JSON, yields null.
     */
    suspend fun loadLocalRecommend(): List<RecommendBlockVo>? {
        return try {
            val localJson = AssetUtils.readAssetText(ApplicationWrapper.getInstance(),"local_Recommend.json")
            val type = Types.newParameterizedType(List::class.java, RecommendBlockVo::class.java)
            MoshiProvider.moshi().adapter<List<RecommendBlockVo>>(type).fromJson(localJson)
        } catch (e: Throwable) {
            null
        }
    }
    fun saveFirstPage(data: List<RecommendBlockVo>) {
        kotlin.runCatching {
            prefs.edit().putString("first_page_key", data.toJsonString()).apply()
        }
    }

    /**
     * Uses commit, so this write is synchronous, unlike the apply in saveFirstPage.
     */
    fun saveBlock(data: RecommendBlockVo) {
        kotlin.runCatching {
            prefs.edit().putString(data.linkPos, data.toJsonString()).commit()
        }
    }

    /**
     * One editor collects every kept block and a single commit writes them together; a skipped
     * block leaves any earlier entry under its linkPos untouched.
     */
    fun saveBlocks(datas: List<RecommendBlockVo>) {
        kotlin.runCatching {
            val edit = prefs.edit()
            datas.forEach { data ->
                // subscribeList 为空时，不缓存数据
                if (!data.subscribeList.isNullOrEmpty()) {
                    // cacheReplace 为 true 时，不缓存数据
                    if (data.cacheReplace.not()) {
                        edit.putString(data.linkPos, data.toJsonString())
                    }
                }
            }
            edit.commit()
        }
    }
}
