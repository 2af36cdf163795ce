/*
 * Handles player deep links by taking a comma-separated list of song ids, or asking for daily
 * recommendations when no ids are given, then loading the songs and starting the player. intercept
 * first decides whether the request can pass straight to the next handler. Otherwise it hands the
 * ids to PlaybackLauncher.loadMusics, which fetches and filters the songs on the IO dispatcher and
 * returns the result on Main. The success callback launches playback, then continues the chain
 * with onNext, or ends it with 500 when no songs are left. Login and VIP failures reported by the
 * filter open the login page or the membership screen.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler

import android.content.Context
import android.os.Bundle
import android.os.Handler
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.meta.virtual.freetrial.FreeTrialScene
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.activity.MusicPlaylistPlayer
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.membership.MembershipLauncher
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.IotLogger
import com.netease.iot.base.vip.meta.VipTypeEnum
import app.vip.blackswitch.BlackVipSwitch
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicRedirectInterceptor : UriInterceptor {

    /**
     * Each early return below calls exactly one of onNext or onComplete. The load path calls
     * onNext or onComplete(500) only after the asynchronous load finishes.
     */
    override fun intercept(uriReq: UriRequest, urlCallback: UriCallback) {
        val bundle = uriReq.getField(
            Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra"
        )
        IotLogger.recordDebug(
            "TvRedirectActivity",
            "播放器拦截器： ${uriReq.uri}"
        )
        // A RESOURCE_ID in the intent-extra bundle wins over the query parameter. The value is
        // null only when neither one holds it.
        val param = bundle?.getString("RESOURCE_ID") ?: uriReq.uri.getQueryParameter("RESOURCE_ID")
        val needDailyRecommend =
            uriReq.uri.getBooleanQueryParameter("needDailyRecommend", false)
        IotLogger.recordDebug(
            "TvRedirectActivity",
            "播放器拦截器： $param,needDailyRecommend:$needDailyRecommend"
        )
        // Only a true value from the bundle wins over the query parameter
        val openKSong =
            bundle?.getBoolean("openKSong")?.takeIf { it } ?: uriReq.uri.getBooleanQueryParameter("openKSong", false)
        "openKSong = $openKSong"
        // With no ids and no request for recommendations there is nothing to play, so the request
        // goes to the next handler untouched.
        if (param == null && !needDailyRecommend) {
            urlCallback.onNext()
            return
        }

        // This is -1 when the parameter is missing or not numeric. It only decides below whether
        // onNext is delayed.
        val quality = kotlin.runCatching {
            uriReq.uri.getQueryParameter("playerQualityModeId")?.toLongOrNull() ?: -1L
        }.getOrDefault(-1L)

        // Pieces that are not numbers are dropped: "12,abc,34" gives [12, 34]. A value of "abc"
        // gives an empty list, not null, so it still goes on to loadMusics.
        val ids = param?.split(",")?.mapNotNull { it.toLongOrNull() }?.let { ArrayList(it) }
        IotLogger.recordDebug(
            "TvRedirectActivity",
            "播放器拦截器 resourceIds： $ids"
        )
        val resourceIds = ids

        if (resourceIds == null && !needDailyRecommend) {
            urlCallback.onNext()
            return
        } else if (resourceIds == null && needDailyRecommend && !PlayService.getPlayingMusicList()
                .isNullOrEmpty() && PlayService.getPlayType() != 1
        ) {
            urlCallback.onNext()
            return
        } else {
            // needPlay defaults to true. false loads the queue without auto-playing it.
            val playGo = uriReq.uri.getBooleanQueryParameter("needPlay", true)
            IotLogger.recordDebug(
                "TvRedirectActivity",
                "播放器拦截器 needPlay： $playGo"
            )

            // resourceIds can only be null here when needDailyRecommend is true, and then
            // loadMusics fetches recommendations instead of song details.
            PlaybackLauncher.loadMusics(
                resourceIds,
                {
                    IotLogger.recordDebug(
                        "TvRedirectActivity",
                        "播放器拦截器 it： $it"
                    )

                    // A null or empty result ends the request with 500 and no onNext. That
                    // includes a failed fetch, which loadMusics turns into an empty list.
                    if (it.isNullOrEmpty()) {
                        urlCallback.onComplete(500)
                        return@loadMusics
                    } else {
                        // Multi-track mode is persisted before the player is launched, and only
                        // when openKSong is set and the K-song block is not active.
                        if (openKSong && !FunctionBlockManager.isKSongBlocked()) {
                            MultiTrackManager.persistOpen()
                        }
                        PlaybackLauncher.launch(it, uriReq.context, !playGo)
                    }

                    // The callback runs on the Main dispatcher, so Handler() uses the main looper.
                    // With a quality mode id, onNext fires 1000 ms after launch instead of right
                    // away.
                    if (quality == -1L) {
                        urlCallback.onNext()
                    } else {
                        Handler().postDelayed({
                            urlCallback.onNext()
                        }, 1000L)
                    }
                },
                onNoLogin = {
                    UrlRedirector.openUrl(
                        uriReq.context,
                        RouterUris.buildUri(listOf("TvLoginActivity")).buildUpon().build()
                            .toString()
                    )
                },
                onNoVip = {
                    var extra = VipDialogHelper.getCashierDeskChannelInfo()
                    if (extra != null) {
                        // The membership screen opens only when cashier channel info exists.
                        // BlackVipSwitch picks the red VIP type or the TV package type.
                        MembershipLauncher.launch(
                            uriReq.context,
                            if (BlackVipSwitch.isBlackVipOn())
                                VipTypeEnum.CLOUD_MUSIC_RED_VIP
                            else
                                VipTypeEnum.TV_PACKAGE_VIP
                        )
                    }
                })
        }
    }

    /**
     * A named companion, so the interceptor and other callers reach these helpers as
     * PlaybackLauncher.
     */
    companion object PlaybackLauncher {

        /**
         * Builds a player list with shuffle and addNext off and an empty PlayExtraInfo. Autoplay
         * is the inverse of noPlay.
         */
        private fun launch(
            musics: List<MusicInfo>,
            context: Context,
            noPlay: Boolean
        ) {
            val info = PlayExtraInfo()
            PlayEntranceHelper.playMusics(
                context,
                MusicPlaylistPlayer.create(musics).shuffle(false).addNext(false).playExtraInfo(info)
                    .autoPlay(!noPlay).build(),
                false
            )
        }

        /**
         * onLoadSuccess receives the filtered list, null, or an empty list after an exception. The
         * four optional callbacks are handed to the filter from inside the IO block, so any it
         * calls at once run off the main thread.
         */
        fun loadMusics(
            list: List<Long>?,
            onLoadSuccess: ((lists: List<MusicInfo>?) -> Unit),
            onNoCopyright: (() -> Unit)? = null,
            onNoBuy: (() -> Unit)? = null,
            onNoLogin: (() -> Unit)? = null,
            onNoVip: (() -> Unit)? = null
        ) {
            // GlobalScope is not tied to any screen's lifecycle, so the load finishes even if the
            // caller goes away.
            GlobalScope.launch(Dispatchers.Main) {
                onLoadSuccess(withContext(Dispatchers.IO) {
                    return@withContext try {
                        // A null list fetches recommendations for the NORMAL free-trial scene.
                        // Otherwise details are fetched for the given ids.
                        val orinData =
                            if (list == null) com.netease.cloudmusic.app.PlaylistApi.fetchRecommendSongs(
                                FreeTrialScene.NORMAL.value
                            ) else com.netease.cloudmusic.app.PlaylistApi.fetchSongDetails(
                                list,
                                0
                            )
                        // A null fetch result skips filtering and reaches onLoadSuccess as null.
                        val newData = orinData?.let {
                            VipDialogHelper.filterPlayableMusics(it, {
                                IotLogger.recordDebug(
                                    "TvRedirectActivity",
                                    "播放器拦截器 noCopyright"
                                )
                                onNoCopyright?.invoke()
                            }, {
                                IotLogger.recordDebug(
                                    "TvRedirectActivity",
                                    "播放器拦截器 noBuy"
                                )
                                onNoBuy?.invoke()
                            }, {
                                IotLogger.recordDebug(
                                    "TvRedirectActivity",
                                    "播放器拦截器 noLogin"
                                )
                                onNoLogin?.invoke()
                            }, {
                                IotLogger.recordDebug(
                                    "TvRedirectActivity",
                                    "播放器拦截器 noVip"
                                )
                                onNoVip?.invoke()
                            })
                        }
                        // If adding multi-track flags throws, the filtered list is returned
                        // unchanged.
                        newData?.let {
                            kotlin.runCatching {
                                MultiTrackManager.addMultiTrackFlags(it)
                            }.getOrDefault(it)
                        }
                    } catch (e: Exception) {
                        IotLogger.error(
                            "MusicPlayerInterceptor",
                            "loadMusics error, ${e.message} \n ${e.printStackTrace()}"
                        )
                        IotLogger.recordDebug(
                            "TvRedirectActivity",
                            "播放器拦截器 ${e.message} \n ${e.printStackTrace()}"
                        )
                        // Any exception from the fetch or filter is logged and turned into an
                        // empty list, so callers see failure as "no songs".
                        emptyList()
                    }
                })

            }
        }
    }

}
