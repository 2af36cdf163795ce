/*
 * Tracks the current play queue as a reporting session and sends it to RelayRepository.
 * createPlayList or reportAll starts a session: it builds a SongListSubmitReq, stamps a fresh
 * session id and fills resourceIds through PlayReportUtils. Later queue edits (add, delete, clear)
 * append CommandVO entries to that one request and resend the session id with the whole command
 * list. A create with what 68 or 58 is held back: nothing is submitted, edits are ignored, and the
 * next shouldReport call clears the hold. reset drops all state, which ends the session.
 */
package com.netease.cloudmusic.utils

import com.netease.cloudmusic.bean.CommandVO
import com.netease.cloudmusic.bean.CreatePlayListVo
import com.netease.cloudmusic.bean.ResourceVO
import com.netease.cloudmusic.bean.SongListSubmitReq
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.playcontinue.IPlayContinueHandle
import com.netease.cloudmusic.relay.RelayRepository
import com.netease.cloudmusic.service.PlayService

class PlayListReporter {
    /**
     * Id lists handed to PlayReportUtils when resources are parsed or reported; shouldReport
     * checks membership in both when the scope is allSongs.
     */
    private val resourceIds = arrayListOf<Long>()
    private val extraResourceIds = arrayListOf<Long>()
    /**
     * Null means no active session, so canReport is false and every edit is ignored.
     */
    private var submitRequest: SongListSubmitReq? = null
    private var playListVo: CreatePlayListVo? = null//上次记录的播放列表
    private var playType: Int? = null //播放类型
    private var reportScope: String? = null//resourceId  allSongs
    private var sessionId: String? = null
    /**
     * The id is the current time in milliseconds as text, so two sessions created in the same
     * millisecond share an id.
     */
    private fun generateSessionId(): String {
        val sessionId = System.currentTimeMillis().toString()
        this.sessionId = sessionId
        return sessionId
    }

    private fun canReport(): Boolean {
        // True only when a request exists and its delay flag is not true; a null flag counts as
        // not delayed.
        return submitRequest?.let { it.isDelayUp != true } ?: false
    }

    /**
     * Sends only the session id and commands. The stored list is never cleared until reset, so
     * each send carries every command added since the session began.
     */
    private fun reportCommands(submitRequest: SongListSubmitReq?) {
        val req = SongListSubmitReq()
        req.sessionId = submitRequest?.sessionId
        req.commands = submitRequest?.commands
        RelayRepository.submitSongList(req)
    }

    /**
     * Works on a copy, so the stored request keeps its resources and commands. With no source it
     * reports every resource under the allSongs scope; with a known source it sends only the
     * source fields and drops resources.
     */
    private fun reportSubmit(submitRequest: SongListSubmitReq?, initIndex: Int?) {
        submitRequest?.copy()?.apply {
            if (sourceType.isNullOrEmpty() || sourceId.isNullOrEmpty()) {
                commands = null
                sourceType = null
                sourceId = null
                PlayReportUtils.reportPlaylistResources(
                    "create",
                    this, initIndex ?: 0,
                    resourceIds, PlayReportUtils.getSourceName(this@PlayListReporter.playType)
                )
                reportScope = REPORT_SCOPE_ALL_SONGS
            } else {
                resources = null
                commands = null
                reportScope = "resourceId"
            }
        }?.let {
            RelayRepository.submitSongList(it)
        }
    }

    /**
     * Returns false with no request or session. A delayed request gets its flag cleared and sends
     * reportLater, so only the first call after a delayed create is refused. In allSongs scope, an
     * id found in neither list sends indexChange and returns false; for example, id 42 missing
     * from both lists gives false.
     */
    fun shouldReport(resourceId: Long): Boolean {
        return if (submitRequest != null) {
            when {
                sessionId.isNullOrEmpty() -> false
                submitRequest?.isDelayUp == true -> {
                    submitRequest?.isDelayUp = false
                    PlayReportUtils.sendSceneMessage(REPORT_CHANGE_LATER)
                    false
                }
                reportScope == REPORT_SCOPE_ALL_SONGS -> {
                    if (!resourceIds.contains(resourceId) && !extraResourceIds.contains(resourceId)) {
                        PlayReportUtils.sendSceneMessage(REPORT_CHANGE_INDEX)
                        false
                    } else {
                        true
                    }
                }
                else -> true
            }
        } else false
    }

    fun onClear(from: Int) {
        submitRequest?.apply {
            if (isDelayUp == true) {
                // This return leaves onClear, not just apply, so a delayed or sessionless request
                // is left untouched and not reset.
                return
            }
            if (this@PlayListReporter.sessionId.isNullOrEmpty()) {
                return
            }
            submitRequest?.commands?.add(
                CommandVO("clear", null, null)
            )
            // With from equal to 100 the clear command is recorded but not sent; the session is
            // reset either way.
            if (from != 100) {
                reportCommands(this@PlayListReporter.submitRequest)
            }
            reset()
        }
    }

    fun reset() {
        submitRequest = null
        resourceIds.clear()
        extraResourceIds.clear()
        playType = null
        reportScope = null
        sessionId = null
        playListVo = null
    }

    fun onReverse() {
        if (!canReport()) {
            return
        }
        PlayReportUtils.sendSceneMessage(REPORT_CHANGE_REVERSE)
    }

    fun createPlayList(createPlayListVo: CreatePlayListVo?) {
        createPlayListVo ?: return
        // The literal strings below are not assigned or used, so removing them changes nothing.
        val what = createPlayListVo.what
        val playExtraInfo = createPlayListVo.playExtraInfo.let { info ->
            "playExtraInfo: $info"
            info
        }
        "playType: ${createPlayListVo.playType}"
        playType = createPlayListVo.playType
        // Parsing receives both id lists and sets createPlayListVo.ids before the duplicate check,
        // so both happen even when the call returns early.
        val resources = PlayReportUtils.parseResources(
            createPlayListVo.content,
            playType ?: -1,
            "create",
            resourceIds,
            extraResourceIds
        ).let {
            createPlayListVo.ids = it?.second
            it?.first
        }
        // A list whose signature matches the last one keeps the current session and its commands.
        if (playListVo?.signPlayList() == createPlayListVo.signPlayList() && playListVo != null) {
            return
        }
        playListVo = createPlayListVo
        submitRequest = SongListSubmitReq().apply {
            // A delayed request is built but never submitted here, and canReport stays false until
            // shouldReport clears the flag.
            isDelayUp = what == 68
                    || what == 58
        }
        val initIndex = (createPlayListVo.position ?: 0)
        // The initial resource is recorded only when position is inside the list; position 5 with
        // 3 resources gives null.
        val initResId = if (initIndex < (resources?.size ?: 0)) {
            resources?.get(initIndex)?.id.toString()
        } else null
        submitRequest?.resources = resources
        submitRequest?.sessionId = generateSessionId()
        submitRequest?.initResId = initResId
        submitRequest?.playMode = PlayReportUtils.getLoopModeName(createPlayListVo.playMode)
        submitRequest?.podcastAsc = playExtraInfo?.radioAsc
        playExtraInfo?.apply {
            // A source is recorded only for a positive sourceId. playType 2 maps sourceType 1 to
            // playlist and 9 to album. playType 1 becomes podcast only when the radio at the
            // initial index equals sourceId. Any other case leaves the source empty, which sends
            // reportSubmit down the all-resources branch.
            if (sourceId > 0) {
                if (createPlayListVo.playType == 2) {
                    when (sourceType) {
                        1 -> {
                            submitRequest?.sourceType = "playlist"
                            submitRequest?.sourceId = sourceId.toString()
                        }
                        9 -> {
                            submitRequest?.sourceType = "album"
                            submitRequest?.sourceId = sourceId.toString()
                        }
                    }
                }
                if (createPlayListVo.playType == 1) {
                    val radioId = PlayReportUtils.getRadioId(
                        createPlayListVo.content,
                        createPlayListVo.playType ?: -1, initIndex
                    )
                    if (radioId == sourceId) {
                        submitRequest?.sourceType = "podcast"
                        submitRequest?.sourceId = sourceId.toString()
                    }
                }
            }
        }
        if (submitRequest?.isDelayUp != true) {
            reportSubmit(
                submitRequest,
                initIndex
            )
        }
    }

    fun deleteResource(resourceId: Long) {
        // Non-positive ids and inactive sessions are ignored before any command is added.
        if (resourceId <= 0) {
            return
        }
        if (!canReport()) {
            return
        }
        submitRequest?.commands?.add(
            CommandVO(
                "delete",
                null,
                listOf(
                    ResourceVO(
                        resourceId.toString(),
                        PlayReportUtils.getSourceName(playType)
                    )
                )
            )
        )
        reportCommands(submitRequest)
    }

    fun sessionId(): String? {
        return sessionId
    }

    fun addResources(content: Any?, what: Int) {
        content ?: return
        if (!canReport()) {
            return
        }
        val pair =
            PlayReportUtils.parseResources(
                content,
                playType ?: -1, "add", resourceIds, extraResourceIds
            )
        val resources = pair?.first
        // Updates the ids on the last recorded play list, not on the request.
        playListVo?.ids = pair?.second
        when (what) {
            271 -> {
                // 插入到播放列表末尾
                submitRequest?.commands?.add(
                    CommandVO(
                        "insert",
                        PlayService.getPlayingMusicList()?.let {
                            if (it.isNotEmpty()) {
                                // The anchor is the last queued item, using programId when
                                // playType is 1; an empty queue or a failed read gives a null
                                // anchor.
                                kotlin.runCatching { it.last().let { info -> if (playType == 1) info.programId else info.id } }.getOrNull()?.toString()
                            } else null
                        },
                        resources
                    )
                )
            }
            270, 280 -> {
                // 插入到当前播放之后
                submitRequest?.commands?.add(
                    CommandVO(
                        "insert",
                        if (playType == 1) PlayService.getPlayingProgram()?.id?.toString() else PlayService.getPlayingMusicInfo()?.id?.toString(),
                        resources
                    )
                )
            }

        }
        // Runs for every what value; for any code other than 270, 271 or 280 no command is added,
        // but the existing command list is still resent.
        reportCommands(submitRequest)
    }

    fun reportAll(source: String) {
        "全量上报  触发原因 $source"
        // Rebuilds the session from PlayService state instead of from a CreatePlayListVo. The
        // request is filled by reportPlaylistResources at index 0, and extraResourceIds is
        // emptied.
        playType = PlayService.getPlayType()
        submitRequest = SongListSubmitReq().apply {
            PlayReportUtils.reportPlaylistResources(
                "allReport",
                this,
                0,
                resourceIds,
                PlayReportUtils.getSourceName(this@PlayListReporter.playType)
            )
        }
        extraResourceIds.clear()
        submitRequest?.sessionId = generateSessionId()
        submitRequest?.playMode = PlayReportUtils.getLoopModeName(PlayService.sPlayService?.playMode)
        submitRequest?.initResId = PlayService.getPlayingId().toString()

        // The replacement play list carries only playType and playMode; the next createPlayList
        // compares its signature against this object.
        playListVo = CreatePlayListVo().apply {
            playType = PlayService.getPlayType()
            playMode = PlayService.sPlayService?.playMode
        }
        val router: IRouter? = ServiceFacade.get(IRouter::class.java)
        val playContinueHandle: IPlayContinueHandle? =
            router?.getService(IPlayContinueHandle::class.java) as IPlayContinueHandle?
        playContinueHandle?.creteAllReportPlayList(playListVo)
        // The allSongs scope makes shouldReport refuse ids that are not in the rebuilt lists.
        reportScope = REPORT_SCOPE_ALL_SONGS
        submitRequest?.let {
            // The copy and the trigger source go to the relay, while the original request stays
            // stored for later commands.
            RelayRepository.submitSongList(it.copy(), source)
        }
    }

    companion object {
        /**
         * Scene messages sent through PlayReportUtils, plus the scope marker that shouldReport
         * compares against.
         */
        const val REPORT_CHANGE_REVERSE = "reverse"

        const val REPORT_CHANGE_LATER = "reportLater"
        const val REPORT_CHANGE_INDEX = "indexChange"
        const val REPORT_SCOPE_ALL_SONGS = "allSongs"
    }
}
