/*
 * Before the cache is trimmed, this raises each cached song's access count by a weight that
 * reflects how the user listens to it. onBeforeTrim reads a song id and index from each entry's
 * file name, drops entries whose id is -1, and gathers liked ids, the playing id and playlist ids
 * from the current cache strategy info. It then asks the player strategy to score each song and
 * adds that score to the entry's accessCount. Entries are changed in place and the list order is
 * left untouched.
 */
package com.netease.cloudmusic.module.player.cache.dynamic

import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.module.player.PlayerLog
import com.netease.cloudmusic.module.player.special.CacheFileUtils
import com.netease.cloudmusic.module.player.utils.cache.AudioDiscCacheStrategyManager
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.FileCacheMeta
import com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache.SizeLimitPolicy
import com.netease.cloudmusic.player.base.strategy.cache.PlayerStrategyManager
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.quality.BitrateNormalizer

/**
 * 定位	需要根据用户听歌习惯上，筛选不同权重的歌曲，进行缓存
 */
class DynamicCacheStrategy : SizeLimitPolicy {

    /**
     * 返回两个元素在列表中的位置差
     *
     * @param list 列表
     * @param first 第一个元素
     * @param second 第二个元素
     * @return 返回 [list.indexOf(first) - list.indexOf(second)]，任一元素不存在时返回 Int.MAX_VALUE - 1
     */
    private fun <T> List<T>.positionDifference(first: T, second: T): Int {
        // Example: in [10, 20, 30], first 30 and second 10 give 2 - 0 = 2. The result is negative
        // when first comes before second.
        val firstIndex = indexOf(first)
        val secondIndex = indexOf(second)
        // A missing element yields a large sentinel rather than a distance, so a rule comparing
        // positions sees it as far away.
        return if (firstIndex == -1 || secondIndex == -1)
            Int.MAX_VALUE - 1
        else
            firstIndex - secondIndex
    }

    /**
     * The trim ratio comes from AudioDiscCacheStrategyManager, not from this class.
     */
    override fun getRatio(): Float = AudioDiscCacheStrategyManager.getCacheRatio()

    /**
     * Entries are only scored when both the cache strategy info and the playlist ids are present.
     * Otherwise every accessCount stays as it was.
     */
    override fun onBeforeTrim(list: MutableList<FileCacheMeta>) {
        val audioPlayerStrategy = PlayerStrategyManager.getStrategy()
        val audioClearStrategy = audioPlayerStrategy?.getStrategy()
        val info = PlayerStrategyManager.getCacheStrategy() ?: return
        val userSetting = info.getUserQualitySettings()
        val list2 = list.map {
            // The second value of the triple is later passed to normalizeBitrate, so the parsed
            // file index is treated as a bitrate.
            Triple(CacheFileUtils.parseFileId(it.file), CacheFileUtils.parseFileIndex(it.file), it)
        }
        // Entries whose id parses to -1 are never scored and keep their current accessCount.
        val validItems = list2.filter { it.first != -1L }
        val ids = validItems.map { it.first }
        IotLogger.recordDebug(TAG, "ids $ids ")
        // 1. 获取喜欢歌曲
        val st = System.currentTimeMillis()
        val heartIds = info.allHeartMusicIds()
        IotLogger.recordDebug(TAG, "heartIds ${heartIds} ")
        val playingId = info.getCurrentPlayingId()
        IotLogger.recordDebug(TAG, "playingId ${playingId} ")
        // heartTime also covers fetching the playing id, because both calls fall inside the same
        // timing window.
        val heartTime = System.currentTimeMillis() - st
        // 2. 获取在歌单中歌曲
        val st1 = System.currentTimeMillis()
        val playlistIds = info.getPlaylistIds()
        if (playlistIds != null) {
            val inPlayListTime = System.currentTimeMillis() - st1
            val st2 = System.currentTimeMillis()
            IotLogger.recordDebug(TAG, "playlistIds $playlistIds ")
            // 3. 开始评分
            validItems.forEach { p ->
                val weight1 = PlayerStrategyManager.getStrategy()?.computeScore(
                    audioClearStrategy,
                    isLiked = heartIds?.contains(p.first) ?: false,
                    playLikePercent = 0.4f,
                    isInPlaylist = playlistIds.contains(p.first),
                    playlistSpace = playlistIds.positionDifference(p.first, playingId),
                    qualityMatches = BitrateNormalizer.INSTANCE.normalizeBitrate(p.second) == userSetting,
                ) ?: 0
                // A null player strategy gives a weight of 0, so the entry's count is unchanged.
                PlayerLog.impl.logAbnormal(TAG, "id: ${p.first} bitrate:${p.second} " + "weight: $weight1")
                // Weights add onto the existing count, so calling this again on the same entries
                // stacks their scores.
                p.third.accessCount += weight1
            }
            val playCountTime = System.currentTimeMillis() - st2
            LogUtil.e(TAG, "totalTime: ${heartTime + inPlayListTime + playCountTime}, " +
                    "playCountTime: $playCountTime, inPlaylistTime: $inPlayListTime, heartTime: $heartTime, " +
                    "listSize: ${list.size}, idSize: ${ids.size}, playlistIdSize: ${playlistIds.size}," +
                    "heartIdSize: ${heartIds?.size}" + "avgTime: ${(((playCountTime + inPlayListTime + heartTime) * 1f / ids.size))}")
        }
    }

    companion object {
        private const val TAG = "PlayerDynamicCacheStrategy"
    }
}
