/*
 * Plays songs found by a search for the URI's "keywords" query parameter, for any URI routed here.
 * handleInternal checks the parameter, builds a PlayExtraInfo and starts fetchAndPlay.
 * fetchAndPlay launches a coroutine in which searchSongs searches and filters on the IO
 * dispatcher. When PlayRetryScheduler.waitForPlayer calls back, the result is posted to the main
 * thread and passed to openPlayer. The router callback completes with 200 before the search ends,
 * so search failures reach the user only as toasts and reportAction codes.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler2

import android.annotation.SuppressLint
import android.content.Context
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.SearchRepository
import com.netease.cloudmusic.app.card.mapper.SearchPagingSource.SearchQuery
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.module.player.singlemusic.PlayerListFilter
import com.netease.cloudmusic.module.player.singlemusic.PlaylistBuilder
import com.netease.cloudmusic.playinterval.PlayRetryScheduler
import com.netease.cloudmusic.privilege.MusicPrivilegeFilter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.utils.PlayerManager
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchRedirectHandler : UriHandler() {

    override fun shouldHandle(request: UriRequest) = true

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val keyword = request.uri.getQueryParameter("keywords")
        // Only an absent parameter ends with 400; an empty "keywords" value still goes on to a
        // search.
        if (keyword == null) {
            callback.onComplete(400)
            return
        }
        val info = PlayExtraInfo()
        info.setSourceId(0)
        info.setSourceType(1412)
        info.setSourceName(ApplicationWrapper.getInstance().getString(R.string.d2l))
        fetchAndPlay(keyword, info)
        // Sent at once, while the search still runs in the background, so 200 does not mean
        // anything was found or played.
        callback.onComplete(200)
    }

    private fun openPlayer(context: Context, musicList: List<MusicInfo>?, info: PlayExtraInfo) {
        // Null comes from searchSongs when a filter step left nothing or an exception was caught;
        // in that case nothing plays.
        musicList ?: return
        if (DialogUtils.isOfflineBlocked(context)) {
            return
        }
        PlayEntranceHelper.playMusicsFromHelper(
            context,
            PlaylistBuilder.builder(musicList)
                .playExtraInfo(info).filter(PlayerListFilter())
                .autoPlay(true)
                .openPlayer(false)
                .build()
        )
    }

    private fun fetchAndPlay(
        keyword: String, playInfo: PlayExtraInfo
    ) {
        // GlobalScope ties the coroutine to no lifecycle, so it keeps running after this handler
        // has returned.
        GlobalScope.launch {
            val result = searchSongs(keyword)
            PlayRetryScheduler.waitForPlayer {
                // Posting to the main handler makes openPlayer run on the main thread, whatever
                // thread waitForPlayer calls back on. The application context is used because the
                // request's context is not passed along.
                ThreadUtils.mainHandler.post {
                    val context = ApplicationWrapper.getInstance()
                    openPlayer(context, result, playInfo)
                }
            }
        }
    }

    @SuppressLint("TryCatchExceptionError")
    private suspend fun searchSongs(keyword: String) = withContext(Dispatchers.IO) {
        try {
            val songs = SearchRepository.searchSongs(SearchQuery(keyword, 0, true)) as MutableList<MusicInfo>
            val musicPrivilegeFilter = MusicPrivilegeFilter()
            val copyrightFiltered = musicPrivilegeFilter.filterCopyrighted(songs)
            if (copyrightFiltered.isEmpty()) {
                reportAction(-1, -1)
                ToastUtils.showToastResource(R.string.dgd)
                return@withContext null
            }
            val removeAlbumFeeOnly = musicPrivilegeFilter.removeAlbumFeeOnly(copyrightFiltered)
            if (removeAlbumFeeOnly.isEmpty()) {
                var result: Int = -5
                if (ErrorHandler.hasMusicUCookie()) {
                    result = -4
                    ToastUtils.showToastResource(R.string.dga)
                } else {
                    ToastUtils.showToastResource(R.string.dge)
                }
                reportAction(-1, result)
                return@withContext null
            }
            val playable = musicPrivilegeFilter.filterPlayable(removeAlbumFeeOnly)
            if (playable.isEmpty()) {
                var result: Int = -5
                if (ErrorHandler.hasMusicUCookie()) {
                    result = -2
                    ToastUtils.showToastResource(R.string.dgf)
                } else {
                    ToastUtils.showToastResource(R.string.dge)
                }
                reportAction(-1, result)
                return@withContext null
            }
            reportAction(1, 0, playable.size)
            playable
        } catch (e: Exception) {
            e.printStackTrace()
            reportAction(-1, -3)
            ToastUtils.showToastResource(R.string.dgc)
            null
        }
    }

    /**
     * The third value sent is the playable count when action is 1 and errorCode otherwise. For
     * example, reportAction(1, 0, 7) sends (1200, 1, 7), and reportAction(-1, -3) sends (1200, -1,
     * -3).
     */
    private fun reportAction(action: Int, errorCode: Int = 0, playable: Int = 1) {
        PlayerManager.getInstance().sendToService(
            1200,
            action,
            if (action == 1) playable else errorCode,
            null
        )
    }
}
