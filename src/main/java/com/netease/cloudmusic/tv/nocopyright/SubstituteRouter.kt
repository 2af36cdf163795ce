package com.netease.cloudmusic.tv.nocopyright

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.meta.GreySongRcmdResult
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.NoCopyrightThirdPartySong
import com.netease.cloudmusic.meta.SongRelatedVideo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.activity.SingleMusicQueue
import com.netease.cloudmusic.tv.ui.QualityBadges
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.relay.api.MusicRepository
import com.sankuai.waimai.router.core.UriRequest

/**
 * Resolves no-copyright rcmd result and plays the substitute resource.
 */
object SubstituteRouter {

    /**
     * Check if a song can be substituted.
     */
    fun canSubstitute(info: MusicInfo, isOffline: Boolean): Boolean {
        // A banned song, or one whose hasCopyRight check fails, is rejected first; offline songs
        // skip the online-playability test.
        if (info.isBanned || !info.hasCopyRight()) return false
        if (!isOffline && !info.canPlayMusicOnline()) return false
        return true
    }

    /**
     * Route on click: dispatches to different substitute actions based on rcmd type.
     */
    fun routeOnClick(info: MusicInfo, context: Context) {
        // The config is read on every click, so a change in remote values applies from the next
        // click on; when the whole feature is off, nothing is logged or shown.
        val config = NoCopyrightSubstituteRemoteConfig.load()
        if (!config.enabled) {
            return
        }
        // The tag is logged before any branch runs, even for songs whose type maps to NONE.
        SubstituteLogger.logSubstituteTag(getSubstituteType(info))

        val rcmd = info.noCopyrightRcmd
        // MIGU external link
        if (rcmd != null && rcmd.type == 6) {
            // Type 6 always ends in this block; with MIGU disabled, only a failed result is logged
            // and no toast appears.
            if (config.miguSubstituteEnabled) {
                openMiguSong(context, rcmd.thirdPartySong)
            } else {
                SubstituteLogger.logSubstituteResult(SubstituteType.MIGU, false)
            }
            return
        }
        // Song substitute given by raw song id: load its detail directly
        if (rcmd != null && rcmd.type == 1 && !rcmd.rawSongId.isNullOrBlank()) {
            // A blank raw id skips this branch and falls through to the grey-recommend lookup,
            // while a present id with song substitutes disabled stops after logging a failure,
            // without a toast.
            if (!config.songSubstituteEnabled) {
                SubstituteLogger.logSubstituteResult(SubstituteType.SONG, false)
                return
            }
            // Copied into a local so the worker task captures a non-null String.
            val songId = rcmd.rawSongId!!
            ThreadUtils.submitRunnable(object : Runnable {
                override fun run() {
                    try {
                        // A non-numeric or non-positive id becomes 0 and skips the network call;
                        // for example "abc" leads straight to the failed-result log and the toast.
                        val id = songId.toLongOrNull() ?: 0L
                        val matchSong = if (id > 0L) {
                            // Only the first returned detail is used; an empty list gives null and
                            // takes the failure branch below.
                            MusicRepository.getInstance().getMusicDetail(listOf(id)).firstOrNull()
                        } else null
                        ThreadUtils.post(object : Runnable {
                            override fun run() {
                                if (matchSong != null) {
                                    // Played with isSimSong false because this is a direct song
                                    // match.
                                    playSubstitute(context, matchSong, info, false)
                                } else {
                                    SubstituteLogger.logSubstituteResult(SubstituteType.SONG, false)
                                    showFailToast(context)
                                }
                            }
                        })
                    } catch (e: Exception) {
                        // When an exception is thrown, the toast is shown but no substitute result
                        // is logged.
                        IotLogger.debug("NoCopyrightRcmd", "routeOnClick songSubstitute failed songId=${rcmd.rawSongId}: $e")
                        ThreadUtils.post(object : Runnable {
                            override fun run() { showFailToast(context) }
                        })
                    }
                }
            })
            return
        }
        // Otherwise fetch from grey rcmd API
        ThreadUtils.submitRunnable(object : Runnable {
            override fun run() {
                try {
                    // The lookup is keyed by filterMusicId, not id; a null result is passed on
                    // unchanged for dispatchRoute to handle.
                    val result = MusicRepository.getInstance().getGreySongRcmd(info.filterMusicId)
                    IotLogger.debug("NoCopyrightRcmd", "routeOnClick greyRcmd songId=${info.filterMusicId} result=$result type=${result?.type} matchSong=${result?.matchSong?.id} simSong=${result?.simSong?.id} matchMv=${result?.matchMv?.id}")
                    ThreadUtils.post(object : Runnable {
                        override fun run() { dispatchRoute(context, info, result) }
                    })
                } catch (e: Exception) {
                    IotLogger.debug("NoCopyrightRcmd", "routeOnClick greyRcmd failed songId=${info.filterMusicId}: $e")
                    ThreadUtils.post(object : Runnable {
                        override fun run() {
                            showFailToast(context)
                        }
                    })
                }
            }
        })
    }

    /**
     * Dispatch to different actions based on GreySongRcmdResult type.
     */
    private fun dispatchRoute(context: Context, origin: MusicInfo, result: GreySongRcmdResult?) {
        // Config is loaded again here, so the flags are checked as they stand when the lookup
        // returns, not as they stood at click time.
        val config = NoCopyrightSubstituteRemoteConfig.load()

        if (result == null) {
            IotLogger.debug("NoCopyrightRcmd", "dispatchRoute result null, origin=${origin.id} type=${origin.noCopyrightRcmd?.type}")
            SubstituteLogger.logSubstituteResult(SubstituteType.NONE, false)
            showFailToast(context)
            return
        }

        // success records whether an action was started (playback, navigation or the confirmation
        // dialog), not whether the user finished it. The result.type codes below are separate from
        // the rcmd.type codes in getSubstituteType: 4 here is a song, while rcmd type 4 maps to
        // VIDEO.
        var success = false
        when (result.type) {
            4 -> {
                // SONG: prefer matchSong, fallback simSong
                var substitute = result.matchSong
                if (substitute == null) substitute = result.simSong
                if (config.songSubstituteEnabled && substitute != null) {
                    // isSimSong is true only on the fallback: for example, with matchSong null and
                    // simSong present, simSong plays flagged as similar.
                    playSubstitute(context, substitute, origin, result.simSong != null && substitute == result.simSong)
                    success = true
                }
            }
            5 -> {
                // MV: prefer mvInfo.id, fallback matchMv.id
                var mvId = origin.noCopyrightRcmd?.mvInfo?.id ?: 0L
                // Example: an mvInfo id of 0 with a matchMv id of 123 routes to 123; if both are
                // missing or non-positive, nothing plays.
                if (mvId <= 0L) mvId = result.matchMv?.id ?: 0L
                if (config.mvSubstituteEnabled && mvId > 0L) {
                    routeMvVideo(context, mvId)
                    success = true
                }
            }
            64 -> {
                // SIM_SONG: show confirmation dialog
                if (config.similarConfirmEnabled && result.simSong != null) {
                    // Success here means the dialog was shown; playback waits for the confirm
                    // button.
                    showSimilarConfirm(context, result.simSong, origin)
                    success = true
                }
            }
            62 -> {
                // VIDEO
                if (config.videoSubstituteEnabled) {
                    val video = result.video
                    if (video != null) { routeRelatedVideo(context, video); success = true }
                }
            }
            63 -> {
                // MLOG
                if (config.videoSubstituteEnabled) {
                    val mlog = result.mlog
                    if (mlog != null) { routeRelatedVideo(context, mlog); success = true }
                }
            }
        }

        // Track substitute result by result type
        val resultType = when (result.type) {
            // Unrecognised result types fall to the else branch and are logged as SONG with
            // success false.
            4 -> SubstituteType.SONG
            64 -> SubstituteType.SIM_SONG
            5 -> SubstituteType.MV
            62, 63 -> SubstituteType.VIDEO
            else -> SubstituteType.SONG
        }
        SubstituteLogger.logSubstituteResult(resultType, success)
        // A disabled feature fails silently. The toast appears only when the type was enabled but
        // its resource was missing, or when the type was not recognised. Example: type 5 with MV
        // disabled logs MV false and shows nothing.
        if (!success && !isSubstituteDisabled(result.type, config)) {
            showFailToast(context)
        }
    }

    /**
     * Repeats the flag checks in dispatchRoute, so a new result type needs its flag in both
     * places; unknown types count as enabled here.
     */
    private fun isSubstituteDisabled(type: Int, config: NoCopyrightSubstituteRemoteConfig): Boolean {
        return when (type) {
            4 -> !config.songSubstituteEnabled      // SONG
            64 -> !config.similarConfirmEnabled     // SIM_SONG
            5 -> !config.mvSubstituteEnabled        // MV
            62, 63 -> !config.videoSubstituteEnabled // VIDEO / MLOG
            else -> false
        }
    }

    /**
     * Show the substitute failure toast.
     */
    private fun showFailToast(context: Context) {
        DialogUtils.showContextToastById(context, R.string.bu1)
    }

    /**
     * Open the video player for MV substitutes.
     */
    private fun routeMvVideo(context: Context, videoId: Long) {
        // Non-positive ids are ignored; the id goes to the player as a string with VIDEO_TYPE 3,
        // the same value routeRelatedVideo uses for MVs.
        if (videoId <= 0L) return
        val uri = RouterUris.uriHelper.buildUri(listOf("videoplayer"))
        val req = UriRequest(context, uri)
            .putExtra("VIDEO_ID", videoId.toString())
            .putExtra("VIDEO_TYPE", 3)
        KRouter.route(req)
    }

    /**
     * Play substitute song, remembering the original song.
     */
    private fun playSubstitute(context: Context, substitute: MusicInfo?, origin: MusicInfo, isSimSong: Boolean) {
        if (substitute != null) {
            // These fields are set on the substitute object itself before queueing, so the queued
            // MusicInfo carries the original song and the similar flag.
            substitute.noCopyrightOriginSong = origin
            substitute.isNoCopyrightSimSubstitute = isSimSong
            // The play extra is keyed by the substitute's id with source "nocopyright_rcmd" and
            // sourceType 110, and the single-song queue starts playback at once.
            val extra = PlayExtraInfo(substitute.id, "nocopyright_rcmd")
            extra.sourceType = 110
            PlayEntranceHelper.startPlayer(context, SingleMusicQueue.builder(substitute).playExtraInfo(extra).autoPlay(true).build())
        }
    }

    /**
     * Play substitute video/mlog via the video player.
     */
    private fun routeRelatedVideo(context: Context, video: SongRelatedVideo?) {
        if (video != null) {
            val logId = video.logId
            // Without a logId, nothing is routed; videos flagged isMv get VIDEO_TYPE 3, and others
            // get 2.
            if (logId != null) {
                val videoType = if (video.isMv) 3 else 2
                val uri = RouterUris.uriHelper.buildUri(listOf("videoplayer"))
                val req = UriRequest(context, uri)
                    .putExtra("VIDEO_ID", logId)
                    .putExtra("VIDEO_TYPE", videoType)
                KRouter.route(req)
            }
        }
    }

    /**
     * Open MIGU external link.
     */
    private fun openMiguSong(context: Context, song: NoCopyrightThirdPartySong?) {
        val url = song?.url
        // A missing or blank url logs a MIGU failure and shows the toast.
        if (url == null || url.isBlank()) {
            SubstituteLogger.logSubstituteResult(SubstituteType.MIGU, false)
            showFailToast(context)
            return
        }
        try {
            // If starting the view intent throws, for example because no activity handles it, only
            // the toast is shown and no result is logged.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            DialogUtils.showContextToastById(context, R.string.bu1)
        }
    }

    /**
     * Show similar-version confirmation dialog (SIM_SONG type only).
     */
    private fun showSimilarConfirm(context: Context, simSong: MusicInfo?, origin: MusicInfo) {
        if (simSong == null) return
        val tvDialog = TvDialogHelper
        val title = context.getString(R.string.df3)
        val cancel = context.getString(R.string.dba)
        val confirm = context.getString(R.string.df3)

        // The left button only logs the cancel; the right button logs the confirmation and plays
        // simSong flagged as a similar substitute.
        tvDialog.showCommonDialog(context, title, cancel, confirm,
            onLeftClick = object : Function0<Unit> {
                override fun invoke() {
                    SubstituteLogger.logSimilarCancel()
                }
            },
            onRightClick = object : Function0<Unit> {
                override fun invoke() {
                    SubstituteLogger.logSimilarConfirm()
                    playSubstitute(context, simSong, origin, true)
                }
            }
        )
    }

    /**
     * Substitute types.
     */
    enum class SubstituteType {
        /**
         * NONE covers songs whose rcmd type is not mapped, and grey lookups that returned nothing.
         */
        SONG, SIM_SONG, MV, VIDEO, MIGU, NONE;
    }

    /**
     * Check if song has a no-copyright substitute available.
     */
    fun hasSubstitute(info: MusicInfo): Boolean {
        // A song has a substitute only if the feature is on, QualityBadges does not exclude it,
        // and its rcmd type maps to something other than NONE.
        val config = NoCopyrightSubstituteRemoteConfig.load()
        if (!config.enabled) return false
        if (QualityBadges.isExcluded(info)) return false
        return getSubstituteType(info) != SubstituteType.NONE
    }

    /**
     * Get substitute type for tagging.
     */
    fun getSubstituteType(info: MusicInfo): SubstituteType {
        val rcmd = info.noCopyrightRcmd
        if (rcmd != null) {
            // Only types 1, 2, 3, 4 and 6 are mapped; any other value, or a null rcmd, gives NONE.
            when (rcmd.type) {
                1 -> return SubstituteType.SONG
                2 -> return SubstituteType.SIM_SONG
                3 -> return SubstituteType.MV
                4 -> return SubstituteType.VIDEO
                6 -> return SubstituteType.MIGU
            }
        }
        return SubstituteType.NONE
    }

}
