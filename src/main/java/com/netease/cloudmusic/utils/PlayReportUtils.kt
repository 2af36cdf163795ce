/*
 * Narrows a playlist to a window around the playing position and turns player data into the
 * ResourceVO lists, id lists and id strings used for play reports. It also maps numeric loop and
 * source codes to names and posts two Handler messages to the player. reportPlaylistResources asks
 * clampIndexRange for the window, then rewrites the request's resources and the caller's
 * reportList together. parseResources fills reportList or addList depending on parseType. Every
 * member sits in the companion object, so the only state involved is the caller's lists, the
 * request and PlayService.
 */
package com.netease.cloudmusic.utils

import android.os.Message
import com.netease.cloudmusic.continueplay.ContinuePlaySettings
import com.netease.cloudmusic.bean.CreatePlayListVo
import com.netease.cloudmusic.bean.ResourceVO
import com.netease.cloudmusic.bean.SongListSubmitReq
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo
import com.netease.cloudmusic.service.PlayService

/**
 * 音乐播放相关上报公共方法
 *
 *
 * 此处功能：
 * 1.围绕当前播放位置截取上报资源
 * 2.增量上报 全量上报 资源/播放列表/指令/等等封装，
 * 3.类似循环模式 类型 转换等操作集合
 */
class PlayReportUtils {
    /**
     * Members are called through the class name; those marked JvmStatic are also plain static
     * methods for Java callers.
     */
    companion object {
        /**
         * 处理歌单数据
         *
         * @param source create 截取歌单资源，allReport 按当前播放列表全量上报
         */

        @JvmStatic
        fun reportPlaylistResources(
            source: String,
            req: SongListSubmitReq?,
            currentIndex: Int,
            reportList: ArrayList<Long>,
            type: String?,
        ) {
            // Any exception in either branch is swallowed. An exception in the middle of a loop
            // leaves reportList partly filled while req.resources keeps its old value. A source
            // other than create or allReport changes nothing.
            try {
                when (source) {
                    "create" -> {
                        // A null request or null resources gives size 0 and returns at once,
                        // without touching reportList.
                        val originalList = req?.resources
                        var size: Int = originalList?.size ?: 0
                        // Lists of at most halfSnapshotSize items are left as they are, so
                        // trimming needs at least halfSnapshotSize + 1 resources.
                        if (size <= 0) {
                            return
                        } else if (size < ContinuePlaySettings.halfSnapshotSize + 1) {
                            // 不符合截取条件，不进行处理
                            return
                        }
                        // The window is computed from the caller's currentIndex, not from
                        // PlayService.
                        val (startIndex, endIndex) = clampIndexRange(size, currentIndex)
                        // The window must lie inside the list and span at least two indices, or
                        // nothing is modified. reportList is cleared only after this check passes.
                        if (startIndex < 0 || startIndex >= size || endIndex < 0 || endIndex >= size || startIndex >= endIndex) return
                        reportList.clear()
                        val newList: ArrayList<ResourceVO> = ArrayList()

                        // newList and reportList are filled in step, so reportList holds the ids
                        // of the kept resources in the same order. Null entries are skipped in
                        // both lists.
                        for (index in startIndex..endIndex) {
                            val capturedList = originalList

                            if (index < 0 || index >= size || capturedList == null) continue
                            val resourceVO = capturedList[index] ?: continue
                            newList.add(resourceVO)
                            // An id that is null or fails to convert is recorded as 0, which keeps
                            // the two lists aligned.
                            val id: Long = try {
                                resourceVO.id?.toLong() ?: 0
                            } catch (t: Throwable) {
                                0
                            }
                            reportList.add(id)
                        }//截取增量上报通知。
                        // Resources are replaced only after the loop completes, so the request
                        // then carries just the window.
                        req?.resources = newList
                    }
                    /** 全量上报：按当前播放列表截取资源 */
                    "allReport" -> {
                        // Here the window comes from PlayService's playing list and current index,
                        // and the currentIndex parameter is shadowed.
                        val playingMusicList = PlayService.getPlayingMusicList()
                        val size: Int = playingMusicList.size
                        // 获取当前播放的歌曲索引
                        val currentIndex = PlayService.getCurrentPlayIndex()
                        var startIndex = 0
                        var endIndex = size - 1
                        // Unlike create, a list of up to halfSnapshotSize + 1 items is reported
                        // whole, and only longer lists are clamped.
                        if (size > ContinuePlaySettings.halfSnapshotSize + 1) {
                            val pair = clampIndexRange(size, currentIndex)
                            startIndex = pair.first
                            endIndex = pair.second
                        }
                        val newList = ArrayList<ResourceVO>()
                        reportList.clear()
                        // If the range check fails, resources becomes an empty list and reportList
                        // stays empty. For example, an empty list gives endIndex -1, and a
                        // one-item list has start equal to end.
                        if (startIndex >= 0 && startIndex < size && endIndex >= 0 && endIndex < size && startIndex < endIndex) {
                            for (i in startIndex..endIndex) {
                                val resource: SimpleMusicInfo? = playingMusicList[i]
                                // For type voice the programId is reported, otherwise the track
                                // id. A null id is stored as 0 in reportList.
                                val id: Long? = if (type == "voice")
                                    resource?.programId
                                else
                                    resource!!.id
                                reportList.add(id ?: 0)
                                val resourceVO = ResourceVO(id.toString() + "", type)
                                "全量上报 handContent musicName：${resource?.musicName}  musicId： ${id}"
                                newList.add(resourceVO)
                            }
                        }
                        req?.resources = newList
                    }
                }
            } catch (t: Throwable) {

            }
        }

        /**
         * Returns an inclusive range of at most halfSnapshotSize indices on each side of
         * currentIndex, cut at 0 and at size - 1. For example, with halfSnapshotSize 5 and size
         * 20, index 3 gives 0 to 8 and index 17 gives 12 to 19. An index past the end can yield a
         * start beyond the list, which the callers' range checks reject.
         */
        @JvmStatic
        private fun clampIndexRange(singleListSize: Int, currentIndex: Int): Pair<Int, Int> {
            val startIndexLogMessage =
                "getStarAndEndIndex 当前资源总长度$singleListSize 当前资源位置 $currentIndex "
            var startIndex = 0
            var endIndex = singleListSize - 1
            // 截取起始位置
            startIndex =
                if (currentIndex < ContinuePlaySettings.halfSnapshotSize) {
                    0
                } else {
                    currentIndex - ContinuePlaySettings.halfSnapshotSize
                }

            // 截取结束位置
            if (endIndex - currentIndex > ContinuePlaySettings.halfSnapshotSize) {
                endIndex =
                    currentIndex + ContinuePlaySettings.halfSnapshotSize
            }
            "处理后的开始位置 $startIndex 结束位置 $endIndex "
            return Pair(startIndex, endIndex)
        }
        /**
         * Uses the playExtraInfo source type when it is positive and falls back to the
         * cacheExtraInfo source type. If neither is present, the result is 0.
         */
        fun getSourceType(req: CreatePlayListVo?): Int {
            val playExtraInfo: PlayExtraInfo? = req?.playExtraInfo
            val singleType: Int = if (req != null && playExtraInfo != null) {
                playExtraInfo.sourceType
            } else {
                0
            }
            val cacheType: Int = req?.cacheExtraInfo?.sourceType ?: 0
            return if (singleType > 0) singleType else cacheType
        }

        /**
         * Codes 1, 2, 3 and 6 map to order, random, single_loop and list_loop. Any other code,
         * including null, gives null.
         */
        fun getLoopModeName(mode: Int?): String? {
            var loopModeName: String? = null
            when (mode) {
                1 -> {
                    loopModeName = "order"
                }
                2 -> {
                    loopModeName = "random"
                }
                3 -> {
                    loopModeName = "single_loop"
                }
                6 -> {
                    loopModeName = "list_loop"
                }
            }
            return loopModeName
        }

        /**
         * Returns -1 unless m is non-null and sourceType is 1. For a list, position must be within
         * bounds and the element there must be a Program. A single Program counts only at position
         * 0. A Program with a null radioId also yields -1.
         */
        @JvmStatic
        fun getRadioId(m: Any?, sourceType: Int, position: Int): Long {
            val dataList: Any = m ?: return  -1L
            if (sourceType != 1)
                return -1L
            if (dataList is List<*>) {
                if (dataList.isEmpty() || position < 0)
                    return -1L
                if (dataList.size <= position)
                    return  -1L
                val info: Program? = dataList[position] as? Program
                return info?.radioId ?: -1L
            } else if (dataList is Program) {
                val info = dataList as? Program
                val programName = info?.name
                val programId = info?.id
                val handContent =
                    "handContent programName：${programName}  programId： $programId"
                if (position != 0) {
                    return  -1L
                }
                return info?.radioId ?: -1L
            }
            return  -1L
        }



        /**
         * Uses the same codes that parseResources and getRadioId branch on.
         */
        fun getSourceName(mode: Int?): String? {
            // 2: 单曲, 1: 电台
            var sourceName: String? = null
            when (mode) {
                2 -> {
                    sourceName = "song"
                }
                1 -> {
                    sourceName = "voice"
                }
            }
            return sourceName
        }

        /**
         * 按来源类型解析资源，返回资源列表和以 ids 开头、":" 分隔的 id 串
         */
        @JvmStatic
        fun parseResources(
            m: Any?,
            sourceType: Int,
            parseType: String,
            reportList: ArrayList<Long>,
            addList: ArrayList<Long>,
        ): Pair<ArrayList<ResourceVO>, String>? {
            //兼容一份数据，两份操作，此处拆分成各自的单独reportList addList数据源
            val dataList: Any = m ?: return null
            // The method returns null only when m is null. Otherwise it returns the built
            // resources and an id string that starts with ids, even if nothing matched or an
            // exception cut parsing short.
            val newList: ArrayList<ResourceVO> = ArrayList()
            val resources = StringBuilder("ids")
            // A create call first clears both lists and then appends to reportList. Any other
            // parseType appends to addList without clearing it, so repeated calls accumulate ids.
            if (parseType == "create") {
                reportList.clear()
                addList.clear()
            }
            try {
                // Source types other than 1 and 2 produce an empty list and the bare string ids.
                when (sourceType) {
                    2 -> {
                        if (dataList is List<*>) {
                            for (data in dataList) {
                                if (data is MusicInfo) {
                                    val info: MusicInfo? = data
                                    val musicName = info?.musicName
                                    val musicId = info?.id
                                    val handContent =
                                        "handContent musicName：${musicName}  musicId： $musicId"
                                    if (parseType == "create") {
                                        reportList.add(musicId ?: 0)
                                    } else {
                                        addList.add(musicId ?: 0)
                                    }
                                    // Each id is appended after a colon, so ids 12 and 34 give
                                    // ids:12:34.
                                    resources.append(":" + musicId)
                                    val resourceVO = ResourceVO(musicId.toString() + "", "song")
                                    newList.add(resourceVO)
                                }
                            }
                        } else if (dataList is MusicInfo) {
                            val info = dataList as? MusicInfo
                            val musicName = info?.musicName
                            val musicId = info?.id
                            val handContent =
                                "handContent musicName：${musicName}  musicId： $musicId"
                            if (parseType == "create") {
                                reportList.add(musicId ?: 0)
                            } else {
                                addList.add(musicId ?: 0)
                            }
                            // In the single-track case a null id becomes 0 both in the string and
                            // in the ResourceVO.
                            val musicId1 = musicId ?: 0
                            resources.append(":" + musicId1)
                            val resourceVO2 = ResourceVO(musicId1.toString() + "", "song")
                            newList.add(resourceVO2)
                        }
                    }
                    // Under source type 1, lists are still read as MusicInfo and tagged song. Only
                    // a single Program is tagged voice.
                    1 -> {
                        if (dataList is List<*>) {
                            for (data in dataList) {
                                if (data is MusicInfo) {
                                    val info = data as? MusicInfo
                                    val musicName = info?.musicName
                                    val musicId = info?.id
                                    val handContent =
                                        "handContent musicName：${musicName}  musicId： $musicId"
                                    if (parseType == "create") {
                                        reportList.add(musicId ?: 0)
                                    } else {
                                        addList.add(musicId ?: 0)
                                    }
                                    resources.append(":" + musicId)
                                    val resourceVO = ResourceVO(musicId.toString() + "", "song")
                                    newList.add(resourceVO)
                                }
                            }
                        } else if (dataList is Program) {
                            val info = dataList as? Program
                            val programName = info?.name
                            val programId = info?.id
                            val handContent =
                                "handContent programName：${programName}  programId： $programId"
                            if (parseType == "create") {
                                reportList.add(programId ?: 0)
                            } else {
                                addList.add(programId ?: 0)
                            }
                            resources.append(":" + programId)
                            val resourceVO = ResourceVO(programId.toString() + "", "voice")
                            newList.add(resourceVO)
                        }
                    }
                }
            } catch (t: Throwable) {
            }
            // Elements that match none of the checked types are skipped silently.
            return Pair(newList,resources.toString())
        }

        /**
         * 发送播放器指令
         */
        fun sendPlayerCommand(pauseSuccess: Int) {
            // Message.obtain takes a message from the shared pool. The what code and arg1 are read
            // by the player handler.
            val msg: Message = Message.obtain()
            msg.what = 5154
            msg.arg1 = pauseSuccess
            // If the service instance or its handler is null, no message is sent and no error is
            // raised.
            PlayService.sPlayService?.getPlayerHandler()?.sendMessage(msg)
        }

        fun sendSceneMessage(scene: String) {
            val msg = Message.obtain()
            // The scene string travels in obj, unlike sendPlayerCommand, which uses arg1.
            msg.what = 5153
            msg.obj = scene
            PlayService.sPlayService?.getPlayerHandler()?.sendMessage(msg)
        }
    }
}
