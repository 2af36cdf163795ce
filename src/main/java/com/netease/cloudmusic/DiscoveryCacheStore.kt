/*
 * Caches page data for the discovery, mine and other screens as strings in three named
 * SharedPreferences files, mostly JSON lists written with toJsonString and read back through a
 * Moshi list adapter. Save methods write synchronously with commit inside runCatching, so a failed
 * write is dropped silently. Load methods return null both when no entry exists and when parsing
 * or mapping throws. Cached RecommendBlockVo lists are turned back into UI models on load: cards
 * for atmosphere data and BlockData for discovery pages. Daily recommend songs are split across
 * two stores, with full rows in MusicInfoDao and only their ids in preferences.
 */
package com.netease.cloudmusic

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.netease.cloudmusic.db.dao.impl.MusicInfoDao
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.network.retrofit.MoshiProvider.getMoshi
import com.netease.cloudmusic.tv.atmosphere.source.toCardData
import com.netease.cloudmusic.tv.fragment.discovery.buildBlockDataList
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.recommend.bean.RecommendBlockVo
import com.netease.cloudmusic.tv.recommend.bean.RecommendTabModuleVo
import com.netease.cloudmusic.tv.recommend.cache.RecommendCache
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.toJsonString
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 发现 / 我的 等页面数据的 SharedPreferences 缓存。
 */
object DiscoveryCacheStore {
    /**
     * Keyed by pageCode, holding one JSON block list per page.
     */
    private val discoveryCache: SharedPreferences = CommonPreferenceUtils.getNamedPreferences("DISCOVERY_CACHE")
    /**
     * Holds raw strings under caller-chosen keys, and is emptied as a whole by clearMineCache.
     */
    private val mineCache: SharedPreferences = CommonPreferenceUtils.getNamedPreferences("MINE_CACHE")
    /**
     * Holds the atmosphere list and the daily recommend id list under the two fixed keys below.
     */
    private val otherCache: SharedPreferences = CommonPreferenceUtils.getNamedPreferences("OTHER_CACHE")

    @SuppressLint("ApplySharedPref")
    fun clearMineCache() {
        // commit writes synchronously before returning; the SuppressLint silences the lint warning
        // about using it instead of apply.
        mineCache.apply { edit().clear().commit() }
    }

    fun saveMineString(key: String, data: String) {
        runCatching {
            mineCache.edit().putString(key, data).commit()
        }
    }

    /**
     * Returns null when the key was never saved or after clearMineCache.
     */
    fun getMineString(key: String): String? = mineCache.getString(key, null)

    // MARK: - Atmosphere Cache + 每日推荐 id 列表

    private const val ATMOSPHERE_CACHE_KEY = "ATMOSPHERE_CACHE_KEY"
    private const val DAILY_RECOMMEND_CACHE_KEY = "DAILY_RECOMMEND_CACHE_KEY"

    fun saveAtmosphereCache(data: List<RecommendBlockVo>) {
        runCatching {
            otherCache.edit().putString(ATMOSPHERE_CACHE_KEY, data.toJsonString()).commit()
        }
    }

    /**
     * Each card's biPosition is its 1-based list position, so the third parsed block gets 3.
     */
    fun loadAtmosphereCache(): List<CardData>? {
        val str = otherCache.getString(ATMOSPHERE_CACHE_KEY, null) ?: return null
        return runCatching {
            val type = Types.newParameterizedType(List::class.java, RecommendBlockVo::class.java)
            val adapter = getMoshi().adapter<List<RecommendBlockVo>>(type)
            adapter.fromJson(str)
                ?.mapIndexed { index, vo -> toCardData(vo).apply { this.biPosition = index + 1 } }
        }.getOrNull()
    }

    /**
     * Runs on the IO dispatcher of the given scope, so it returns before anything is stored. Ids
     * are written only after the database insert succeeds, because an exception there skips the
     * preference write.
     */
    fun saveDailyRecommend(scope: CoroutineScope, musics: List<MusicInfo>) {
        scope.launch(Dispatchers.IO) {
            runCatching {
                val ids = musics.map { it.id }
                MusicInfoDao.getInstance().insertMusicInfosWithPrivileges(musics)
                otherCache.edit().putString(DAILY_RECOMMEND_CACHE_KEY, ids.toJsonString()).commit()
            }
        }
    }

    fun loadDailyRecommendIds(): List<Long>? = runCatching {
        otherCache.getString(DAILY_RECOMMEND_CACHE_KEY, null)?.let {
            // The boxed java.lang.Long class is used because Moshi needs an object element type
            // for the list.
            val type = Types.newParameterizedType(List::class.java, java.lang.Long::class.java)
            val adapter = getMoshi().adapter<List<Long>>(type)
            adapter.fromJson(it)
        }
    }.getOrNull()

    // MARK: - Discovery blocks cache (key: pageCode)

    fun saveDiscoveryBlocks(pageCode: String, data: List<RecommendBlockVo>) {
        runCatching {
            discoveryCache.edit().putString(pageCode, data.toJsonString()).commit()
        }
    }

    /**
     * 直接构造 BlockData 列表（走共用 mapper）。
     */
    fun loadDiscoveryBlocks(pageCode: String): List<BlockData>? {
        val str = discoveryCache.getString(pageCode, null) ?: return null
        return runCatching {
            val type = Types.newParameterizedType(List::class.java, RecommendBlockVo::class.java)
            val adapter = getMoshi().adapter<List<RecommendBlockVo>>(type)
            val parsed = adapter.fromJson(str)
            // Entries flagged cacheReplace are swapped for the block RecommendCache holds at their
            // linkPos. If that lookup yields null, mapNotNull drops the entry, so the result can
            // be shorter than the stored list.
            val blocks = parsed?.mapNotNull { item -> if (item.cacheReplace) RecommendCache.getBlock(item.linkPos) else item }
            // A null parse result passes blocks = null into buildBlockDataList.
            buildBlockDataList(RecommendTabModuleVo(blocks = blocks))
        }.getOrNull()
    }

}
