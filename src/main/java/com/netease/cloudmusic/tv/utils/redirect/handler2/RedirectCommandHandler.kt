/*
 * Executes the command query parameter, open or play, against the favorite playlist. A missing or
 * unknown command is rejected with HTTP 400 before any work starts. Otherwise a coroutine loads
 * the playlist on the Default dispatcher, using the cached copy first and a network fetch second.
 * It ends with HTTP 500 when neither yields a playlist. On the main thread, open routes to the
 * playlist detail page, and play queues the playable songs and bumps the play count; both then
 * report HTTP 200.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler2

import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.app.PlaylistApi
import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.network.exception.NetworkException2
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.utils.redirect.playback.favorite.FavoritePlaylistHelper
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.ToastUtils
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RedirectCommandHandler : UriHandler() {
    enum class Command(val value: String) {
        OPEN("open"),
        PLAY("play")
    }

    override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val command = request.uri.getQueryParameter("command")
        // The allowed values are built from the enum, so they follow its constants. A null from a
        // missing parameter is not in the list and gets 400.
        val commands = Command.values().map { it.value }
        if (!commands.contains(command)) {
            callback.onComplete(HttpURLConnection.HTTP_BAD_REQUEST)
            return
        }
        LogUtil.e("TvRedirectActivity", "redirect uri: ${request.uri}")
        GlobalScope.launch {
            val playlist =
                withContext(Dispatchers.Default) {
                    val helper = FavoritePlaylistHelper()
                    // The fetch runs only when loadCachedPlaylist returns null. A
                    // NetworkException2 shows its message as a toast and yields null. Other
                    // exceptions are not caught here.
                    val playlist = helper.loadCachedPlaylist() ?: try {
                        helper.fetchFavoritePlaylist()
                    } catch (e: NetworkException2) {
                        ToastUtils.show3(e.errorMessage)
                        null
                    }
                    playlist
                } ?: run {
                    callback.onComplete(HttpURLConnection.HTTP_INTERNAL_ERROR)
                    return@launch
                }
            // Main.immediate avoids a redispatch when the coroutine is already on the main thread.
            // Routing and starting playback happen from here.
            withContext(Dispatchers.Main.immediate) {
                when (command) {
                    Command.OPEN.value -> {
                        LogUtil.e("TvRedirectActivity", "Command.OPEN.value")
                        KRouter.route(
                            UriRequest(
                                request.context,
                                RouterUris.uriHelper.buildUri(listOf("playlist/detail"))
                            ).apply {
                                putExtra("LIST_ID", playlist.id)
                            }
                        )
                    }
                    Command.PLAY.value -> {
                        LogUtil.e("TvRedirectActivity", "Command.PLAY.value")
                        // With no network connection, the play command only shows a toast, yet the
                        // callback below still reports 200.
                        if (DeviceInfoUtils.checkNetworkConnected()) {
                            val musics: MutableList<MusicInfo> = ArrayList()
                            for (music in playlist.musics) {
                                // A song is kept when it is not banned and either canPlayMusic or
                                // canPlayMusicOnline returns true. If no song passes, an empty
                                // list is handed to playMusicCollection.
                                if (!music.isBanned && (music.canPlayMusic() || music.canPlayMusicOnline())) {
                                    musics.add(music)
                                }
                            }
                            PlayEntranceHelper.playMusicCollection(
                                request.context,
                                musics,
                                PlayExtraInfo().apply {
                                    sourceId = playlist.id
                                    sourceType = 1
                                    sourceName =
                                        ApplicationWrapper.getInstance().getString(R.string.d2l)
                                }
                            )
                            // The play-count increment is handed to LoadingTask.submitTask rather
                            // than awaited inside this coroutine.
                            LoadingTask.submitTask {
                                PlaylistApi.incrementPlayCount(
                                    playlist.id
                                )
                            }
                        } else {
                            DialogUtils.showToastById(R.string.bu6)
                        }
                    }
                }
                callback.onComplete(HttpURLConnection.HTTP_OK)
            }
        }
    }

}
