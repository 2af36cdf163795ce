/*
 * Drives quick-listen startup: it fetches a preload song list, keeps the raw response in
 * QuickListenManager and hands parsed songs to the player or to callers. requestPreload fetches in
 * the background and then calls enqueuePreloaded, which gives the songs to a
 * QuickListenPlayerManager. The preloaded flag, shared with loadPreloadedSongs, makes
 * loadPreloadedSongs return the list only once. Preferences record whether the splash played and
 * whether quick-listen may be enabled, falling back to an A/B test group.
 */
package com.netease.cloudmusic.tv.quicklisten

import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.db.dao.impl.FmUnplayedSongsDao
import com.netease.cloudmusic.db.dao.impl.PlayerListType
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.module.player.playback2.QuickListenPlayerManager
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.PreferenceHelper
import com.netease.nmvideocreator.common.TaskExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object QuickListenPlay {

    /**
     * 标识开屏播放过，下次不在播放
     */
    fun markSplashPlayed() {
        PreferenceHelper.getDefaultPreferences().edit().putBoolean("xindong_splash_played", true).apply()
    }

    /**
     * 开屏是否播放过
     */
    fun isSplashPlayed(): Boolean {
        return PreferenceHelper.getDefaultPreferences().getBoolean("xindong_splash_played", false)
    }

    /**
     * 预加载是否准备好
     */
    private var preloaded = false

    /**
     * When ServiceFacade returns no manager the group is null, so isAbTestT2 is false and
     * isNotAbTestT2 is true in that case.
     */
    private fun getAbTestGroup(): String? {
        val iabTestManager = ServiceFacade.get(IABTestManager::class.java)
        return iabTestManager?.checkBelongToWhichGroup("PlayingNow_V1")
    }

    fun isAbTestT2(): Boolean {
        return getAbTestGroup() == "t2"
    }

    fun isNotAbTestT2(): Boolean {
        return getAbTestGroup() != "t2"
    }

    /**
     * 是否可以进入抢先听
     */
    fun isQuickListenEnabled(): Boolean {
        return computeQuickListenEnabled()
    }

    /**
     * A stored can_enable_quick_listen value wins over the test; only when the key was never
     * written does group t1 or t2 enable it, e.g. group t3 or null gives false.
     */
    fun computeQuickListenEnabled(): Boolean {
        val defaultPreferences = PreferenceHelper.getDefaultPreferences()
        return if (defaultPreferences.contains("can_enable_quick_listen")) {
            defaultPreferences.getBoolean("can_enable_quick_listen", true)
        } else {
            val group = getAbTestGroup()
            group == "t1" || group == "t2"
        }
    }

    fun setCanEnableQuickListen(can: Boolean) {
        PreferenceHelper.getDefaultPreferences().edit().putBoolean("can_enable_quick_listen", can).apply()
    }

    /**
     * 获取预加载的歌曲
     */
    fun getFirstPreloadedSong(scope: CoroutineScope, callback: (MusicInfo?) -> Unit) {
        // With a cached response the callback runs at once on the calling thread; otherwise it
        // runs on Main after an IO fetch, and only if the server returns code 200 and nothing
        // throws, so the callback may never fire.
        try {
            val data = QuickListenManager.response
            if (data != null) {
                val songs = QuickListenRepository.parseSongList(JSONObject(data))
                callback.invoke(if (songs != null && songs.isNotEmpty()) songs[0] else null)
            } else {
                scope.launch(Dispatchers.IO) {
                    try {
                        val json = QuickListenRepository.requestPreloadJson()
                        if (json.optInt("code") == 200) {
                            QuickListenManager.updateResponse(json.toString())
                            val songs = QuickListenRepository.parseSongList(JSONObject(json.toString()))
                            val firstSong = if (songs != null && songs.isNotEmpty()) songs[0] else null
                            withContext(Dispatchers.Main) { //切换播放歌曲放到主线程中
                                callback.invoke(firstSong)
                            }
                        }
                    } catch (t: Throwable) {
                    }
                }
            }
        } catch (throwable: Throwable) {
        }
    }

    fun requestPreload() {
        // Runs on GlobalScope, so it is not tied to any screen; enqueuePreloaded runs even when
        // the request failed, using whatever response was already stored.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val json = QuickListenRepository.requestPreloadJson()
                if (json.optInt("code") == 200) {
                    QuickListenLog.log("coldBoot", "预加载数据成功，保存原始数据到共享内存中")
                    QuickListenManager.updateResponse(json.toString())
                } else {
                    QuickListenLog.log("coldBoot", "预加载数据请求失败")
                }
            } catch (e: Throwable) {
                QuickListenLog.log("coldBoot", "preload request error: $e")
            }
            try {
                enqueuePreloaded()
            } catch (e: Throwable) {
            }
        }
    }

    private fun enqueuePreloaded() {
        QuickListenLog.log(
            "coldBoot",
            "[play]收到预加载完成消息"
        )
        // 将预加载数据保存到播放器中
        val playerManager =
            PlayService.sPlayService?.musicPlayerMananger
        // Only a QuickListenPlayerManager gets the cache; with any other manager or no
        // PlayService, preloaded stays as it was.
        if (playerManager is QuickListenPlayerManager) {
            val items: MutableList<MusicInfo> = ArrayList<MusicInfo>()
            val preloadedSongs = loadPreloadedSongs()
            if (preloadedSongs != null) {
                items.addAll(preloadedSongs)
            }
            playerManager.addPreloadCache(items)
            // Set even when the list is empty, which makes later loadPreloadedSongs calls return
            // null.
            preloaded = true
        } else {
            QuickListenLog.log(
                "coldBoot",
                "有预加载缓存，但当前不是速播"
            )
        }
    }

    fun loadPreloadedSongs(): List<MusicInfo>? {
        // Returns null when the list was already taken, when no response is stored, or when
        // parsing throws; a response without data.spList yields an empty list instead.
        if (preloaded) {
            //预加载数据已被取用，不再返回列表
            return null
        }
        val serverDataJSONString = QuickListenManager.response
        if (serverDataJSONString != null) {
            try {
                QuickListenLog.log("coldBoot", "[play]获取预加载数据成功，开始解析")
                val serverDataJSON = JSONObject(serverDataJSONString)
                val items = QuickListenRepository.parseSongList(serverDataJSON)

                //保存缓存
                val playListType =
                    PlayerListType(
                        SessionManager.getInstance().userId2, "fastPlay", null, null,
                        System.currentTimeMillis()
                    )
                if (items != null && items.isNotEmpty()) {
                    // The database save runs on TaskExecutor with a copy of the list, so returning
                    // does not wait for it.
                    TaskExecutor.submit {
                        val saved: MutableList<MusicInfo> = ArrayList()
                        saved.addAll(items)
                        FmUnplayedSongsDao.saveUnplayedSongs(playListType, saved)
                    }
                }

                QuickListenLog.log(
                    "coldBoot",
                    "[play]获取预加载解析成功，size=" + (items?.size)
                )

                // Marks the data as consumed before returning it, so only the first caller gets
                // the songs.
                preloaded = true
                return items ?: emptyList()
            } catch (e: Throwable) {
            }
        }
        return null
    }

}
