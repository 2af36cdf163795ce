package com.netease.cloudmusic.tv.recommend.bean

import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager

/**
 * 推荐板块过滤规则
 * 根据功能开关过滤板块
 */
object RecommendFilter {

    /**
     * Membership is an exact, case-sensitive string match. isKnownBlockType is the only check that
     * reads this list.
     */
    private val blockTypes = listOf(
        "GREETING",
        "BIG_CARD",
        "RECENT_PLAYLIST",
        "PLAYLIST",
        "MUSIC",
        "PODCAST_VOICE",
        "PODCAST_RADIO",
        "PODCAST_RADIO_BOOK",
        "PLAYLIST_BLACK",
        "VIDEO",
        "ARTIST",
        "BANNER",
        "BANNER_DOLBY",
    )

    /**
     * These types are rejected at indices 0 to 5 and allowed from index 6 onward.
     */
    private val limitedTypes = listOf(
        "PODCAST_VOICE",
        "PODCAST_RADIO_BOOK",
    )

    // K 歌相关的 linkPos 列表
    private val kSongLinkPositions = listOf(
        "IOT_TV_HOME_DISCOVER_K_SONG_HOT_SONG",
        "TV_PAGE_RECOMMEND_K_SONG_PLAYLIST"
    )

    /**
     * 检查指定序号的板块是否允许显示
     * @param type 板块类型
     * @param index 序号
     * @return true: 允许显示, false: 不允许显示
     */
    fun isAllowedForIndex(type: String, index: Int): Boolean {
        // 限制类型在序号小于 6 时不允许显示
        if (type in limitedTypes && index < 6) {
            // For example, PODCAST_VOICE at index 5 returns false, and at index 6 returns true.
            return false
        }
        return true
    }

    /**
     * 检查 linkPos 是否允许显示（基于功能开关）
     * @param linkPos 板块的 linkPos
     * @return true: 允许显示, false: 不允许显示
     */
    fun isLinkPosAllowed(linkPos: String): Boolean {
        // K 歌板块：如果 K 歌功能被关闭，则过滤掉
        if (FunctionBlockManager.isKSongBlocked() && linkPos in kSongLinkPositions) {
            // The two K song positions are dropped only while K song is switched off. Any other
            // linkPos always passes.
            return false
        }
        return true
    }

    /**
     * 检查板块类型是否在过滤列表中
     */
    fun isKnownBlockType(type: String): Boolean {
        return type in blockTypes
    }
}
