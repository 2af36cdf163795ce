/*
 * Turns a click on a home banner into navigation chosen by the banner's resource type. It can play
 * a song, open a playlist, album, artist or video page through the router, show a web dialog, or
 * handle two specific activity banners. onBannerClick is the single entry point. Song banners
 * first load the track through fetchMusicInfo and start the player only when that succeeds.
 * Resource ids arrive as text and are parsed wherever a number is needed, and a type that matches
 * no branch does nothing.
 */
package com.netease.cloudmusic.app.ui

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.TVNewBanner
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.activity.SingleMusicQueue
import com.netease.cloudmusic.tv.h5.BannerActivityDialog
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.sankuai.waimai.router.core.UriRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BannerNavigator {

    companion object ClickHandler {

        /**
         * Stops silently when VipDialogHelper rejects the track; otherwise it starts playback of a
         * one-song queue set to loop.
         */
        private fun launchPlayer(info: MusicInfo, view: View) {
            if (!VipDialogHelper.checkMusicPlayable(info, view, null)) {
                return
            }
            PlayEntranceHelper.startPlayer(
                view.context,
                SingleMusicQueue.builder(info)
                    .playMode(PlayService.PLAYMODE.LOOP)
                    .build()
            )
        }

        /**
         * Shared by the MV and MLOG branches, which differ only in the VIDEO_TYPE value passed;
         * the channel id is always sent empty.
         */
        private fun routeVideo(id: String, type: Int, context: Context) {
            val path = RouterUris.uriHelper.buildUri(listOf("videoplayer"))
            KRouter.route(
                UriRequest(context, path)
                    .putExtra("VIDEO_ID", id)
                    .putExtra("VIDEO_TYPE", type)
                    .putExtra("VIDEO_CHANNEL_ID", "")
            )
        }

        fun fetchMusicInfo(id: Long, onSuccess: (MusicInfo) -> Unit) {
            // The lookup runs on IO, and any exception becomes null, so a failed fetch never calls
            // onSuccess and the user sees nothing. onSuccess runs on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                val info = withContext(Dispatchers.IO) {
                    try {
                        MusicRepository.getInstance()
                            .getMusicInfo(id)
                    } catch (ex: Exception) {
                        null
                    }
                }
                info?.let { onSuccess(it) }
            }
        }

        fun onBannerClick(bannerInfo: TVNewBanner, view: View) {
            when (bannerInfo.resourceType) {
                "SONG" -> {
                    // The catch covers only the toLong parse, which runs before the coroutine
                    // starts, so a non-numeric id prints a trace and nothing plays.
                    try {
                        fetchMusicInfo(bannerInfo.resourceId.toLong()) { info ->
                            launchPlayer(info, view)
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                "PLAYLIST" -> {
                    val path = RouterUris.uriHelper.buildUri(listOf("playlist/detail"))
                    val uri = UriRequest(
                        view.context, path
                    )
                    // If the id does not parse, the trace is printed and the route below still
                    // opens the playlist page, just without LIST_ID.
                    try {
                        uri.putExtra("LIST_ID", bannerInfo.resourceId.toLong())
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    KRouter.route(uri)
                }
                "ACTIVITY" -> {
                    // Only these two banner ids are handled, and any other activity banner is
                    // ignored. Each one shows the login dialog when no music cookie is present and
                    // shows a toast otherwise.
                    if (bannerInfo.bannerId == "1672899381017407") {
                        if (!ErrorHandler.hasMusicUCookie())
                            LoginDialog.showInFragment(view)
                        else
                            ToastUtils.showToastResource(R.string.dib)
                    } else if (bannerInfo.bannerId == "1654686318602184") {
                        if (!ErrorHandler.hasMusicUCookie()) {
                            // findFragment needs the view to sit inside a fragment and throws
                            // otherwise; the dialog is attached to that fragment's child manager
                            // under the tag login.
                            val fragment = FragmentManager.findFragment<Fragment>(view)
                            LoginDialog().show(fragment.childFragmentManager, "login")

                        } else
                            ToastUtils.showToastResource(R.string.de3)
                    }
                }
                "H5" -> {
                    BannerActivityDialog.showFromView(
                        view,
                        bannerInfo.title,
                        bannerInfo.jumpPicUrl,
                        bannerInfo.targetUrl
                    )
                }
                "ROUTER" -> {
                    UrlRedirector.openUrl(view.context, bannerInfo.targetUrl)
                }
                "MV" -> {
                    val id = bannerInfo.resourceId.toString()
                    routeVideo(id, 3, view.context)
                }
                "MLOG" -> {
                    val id = bannerInfo.resourceId.toString()
                    routeVideo(id, 2, view.context)
                }
                "ALBUM"-> {
                    // The album id is passed as a LIST_ID query parameter on a router URI and
                    // opened through the same redirector as ROUTER banners. ARTIST below follows
                    // the same pattern with ARTIST_ID.
                    UrlRedirector.openUrl(
                        view.context,
                        RouterUris.uriHelper.buildUri(listOf("playlist/AlbumPlaylistActivity"))
                            .buildUpon()
                            .appendQueryParameter("LIST_ID", bannerInfo.resourceId)
                            .build().toString()
                    )
                }
                "ARTIST"->{
                    UrlRedirector.openUrl(
                            view.context,
                            RouterUris.uriHelper.buildUri(listOf("TVArtistDetailActivity"))
                                    .buildUpon()
                                    .appendQueryParameter("ARTIST_ID", bannerInfo.resourceId)
                                    .build().toString()
                    )
                }
            }
        }
    }
}
