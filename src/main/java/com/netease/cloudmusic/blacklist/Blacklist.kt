/*
 * Keeps the user's blocked song and artist ids and checks music against them before it plays. The
 * id lists live in BlacklistManager as strings. isBlacklisted and the two private lookups only
 * read those lists, while the update methods and saveLists write whole JSON array strings back.
 * syncBlacklist runs on LoadingTask and either replaces both lists or merges added and canceled
 * ids into them. handleBlacklisted and intercept turn a positive check into a dialog and return
 * true so the caller can stop the play.
 */
package com.netease.cloudmusic.blacklist

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.R
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2 as PlayerActivity
import com.netease.cloudmusic.meta.metainterface.ISimpleMusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.theme.core.ResourceRouter
import com.netease.cloudmusic.utils.AppPrefs
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.JsonUtils
import com.netease.cloudmusic.utils.ServerUrls2
import kotlin.jvm.JvmOverloads

class Blacklist {
    companion object {
        /**
         * When ServerUrls2.domain differs from its default, the host comes from a fixed name;
         * otherwise the default domain is used.
         */
        private val blacklistUrl = "https://st.${
        if (ServerUrls2.domain != ServerUrls2.defaultDomain) "web-static.example" else ServerUrls2.defaultDomain}/music-webview-content/blacklist.html"

        @JvmOverloads
        fun showDislikeDialog(
            context: Context,
            info: ISimpleMusicInfo?,
            callback: Blacklist.Callback2? = null,
            disgustTypes: String? = null,
            did: String? = null
        ) {
            if (info == null) {
                return
            }
            val spanList = ArrayList<SpannableString>()
            val dislikeIdMap = ArrayList<Pair<Long, String>>()
            // For music that is already blocked, only the song or artists that are really on the
            // lists get a remove entry. Otherwise the song and every listed artist get a block
            // entry, each paired with its kind.
            if (isBlacklisted(info)) {
                if (isDislikedSong(info.getId())) {
                    spanList.add(buildTitleSpan(NeteaseMusicApplication.getInstance().resources.getString(R.string.removeScreenSong, info.name)))
                    dislikeIdMap.add(Pair(info.getId(), "song"))
                }
                info.simpleArtists?.let {
                    it.forEach {
                        if (isDislikedArtist(it.id)) {
                            dislikeIdMap.add(Pair(it.id, "artist"))
                            spanList.add(buildTitleSpan(NeteaseMusicApplication.getInstance().getString(R.string.removeScreenArtist, it.name)))
                        }
                    }
                }
            } else {
                spanList.add(buildTitleSpan(NeteaseMusicApplication.getInstance().resources.getString(R.string.screenSong, info.name)))
                dislikeIdMap.add(Pair(info.getId(), "song"))
                info.simpleArtists?.let {
                    it.forEach {
                        dislikeIdMap.add(Pair(it.id, "artist"))
                        spanList.add(buildTitleSpan(NeteaseMusicApplication.getInstance().getString(R.string.screenArtist, it.name)))
                    }
                }
            }
        }

        /**
         * The title must contain the full-width colon "："; the text before it gets the label
         * colour at 14sp, and from the colon onward gets the content colour at 13sp.
         */
        fun buildTitleSpan(title: String) = SpannableString(title).apply {
            setSpan(ForegroundColorSpan(ResourceRouter.getInstance().getColor(R.color.titleLabel)), 0, title.indexOf("："),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ResourceRouter.getInstance().getColor(R.color.titleContent)), title.indexOf("："), title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(DisplayUtils.spToPx(14.0f)), 0, title.indexOf("："), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(DisplayUtils.spToPx(13.0f)), title.indexOf("："), title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Puts the added ids on top of the current ones, then drops the canceled ones.
        private fun mergeIds(current: ArrayList<String>, added: ArrayList<String>, canceled: ArrayList<String>): ArrayList<String> {
            // Removing the added ids before appending them drops duplicates and moves them to the
            // end. For example, current [a,b,c], added [b,d] and canceled [a] give [a,c], then
            // [a,c,b,d], then [c,b,d].
            val result = ArrayList<String>()
            result.addAll(current)
            result.removeAll(added)
            result.addAll(added)
            result.removeAll(canceled)
            return result
        }

        @JvmOverloads
        fun handleBlacklisted(context: Context, musicInfo: ISimpleMusicInfo, callback: Callback2? = null): Boolean {
            // Returns true whenever the music is blocked, whichever dialog is shown, so the caller
            // can skip playing it.
            if (isBlacklisted(musicInfo)) {
                // Inside the player only a notice is shown. Elsewhere the confirm dialog leads on
                // to the dislike options with the same callback.
                if (context is PlayerActivity) {
                    DialogUtils.showNoticeDialog(context, View.OnClickListener { view ->
                        onClosed(view.context)
                    })
                } else {
                    DialogUtils.showConfirmDialog(context, View.OnClickListener { view ->
                        showDislikeDialog(view.context, musicInfo, callback)
                    })
                }
                return true
            }
            return false
        }

        // A request started from the page of a blacklisted artist (source type 10) is stopped
        // with the same notice the player shows.
        fun intercept(context: Context, extra: PlayExtraInfo?): Boolean {
            // Any null extra, another source type or an artist not on the list lets the request
            // through with false.
            if (extra == null || extra.sourceType != 10 || !isDislikedArtist(extra.sourceId)) {
                return false
            }
            DialogUtils.showNoticeDialog(context, View.OnClickListener { view -> onClosed(view.context) })
            return true
        }

        fun isBlacklisted(music: ISimpleMusicInfo): Boolean {
            // The song id is checked first, so a blocked song returns before the artist list is
            // read.
            if (BlacklistManager.instance.getSongIds().contains(music.getId().toString())) {
                return true
            }
            val artistIds = BlacklistManager.instance.getArtistIds()

            var m = music.simpleArtists
            if (m != null) {
                m.forEach {
                    // Null artist entries and artist id 0 never count as blocked.
                    if (it?.id != null && artistIds.contains(it.id.toString()) && it.id.toString() != "0") {
                        return true
                    }
                }
            }

            return false
        }


        private fun isDislikedArtist(id: Long): Boolean {
            return BlacklistManager.instance.getArtistIds().contains(id.toString())
        }

        private fun isDislikedSong(songId: Long): Boolean {
            return BlacklistManager.instance.getSongIds().contains(songId.toString())
        }

        fun updateDislikedArtists(
            dislikeArtistAdded: ArrayList<String>?,
            dislikeArtistCanceled: ArrayList<String>?
        ) {
            // When both lists are null or empty, nothing is written. Otherwise the merged list
            // replaces the stored artist list as a whole.
            if (dislikeArtistAdded.isNullOrEmpty() && dislikeArtistCanceled.isNullOrEmpty()) {
                return
            }
            val ids = BlacklistManager.instance.getArtistIds()
            BlacklistManager.instance.addArtistToBlacklist(JsonUtils.listToJsonArrayString(mergeIds(ids, dislikeArtistAdded ?: ArrayList(),
                dislikeArtistCanceled ?: ArrayList())))
        }

        fun updateDislikedSongs(
            dislikeSongAdded: ArrayList<String>?,
            dislikeSongCanceled: ArrayList<String>?
        ) {
            // Works like updateDislikedArtists, but on the song list.
            if (dislikeSongAdded.isNullOrEmpty() && dislikeSongCanceled.isNullOrEmpty()) {
                return
            }
            val ids = BlacklistManager.instance.getSongIds()
            BlacklistManager.instance.addSongToBlacklist(JsonUtils.listToJsonArrayString(mergeIds(ids, dislikeSongAdded ?: ArrayList(),
                dislikeSongCanceled ?: ArrayList())))
        }

        fun syncBlacklist(forceUpdate: Boolean) {
            LoadingTask.submitTask(Runnable {
                // The checkpoint is sent with the request, and the one in the reply is saved
                // before any list is changed. A null reply leaves the checkpoint and both lists
                // untouched.
                var checkpoint = AppPrefs.getBlacklistCheckpoint()
                DislikeApi.fetchBlacklistUpdate(checkpoint, forceUpdate)?.let {
                    AppPrefs.setBlacklistCheckpoint(it.checkPoint)

                    // A reload asks DislikeApi.updateDislike to fill the empty lists with the full
                    // sets, then overwrites the stored lists. Otherwise only the added and
                    // canceled ids are merged in.
                    if (it.isReloadDisliked) {
                        val song = ArrayList<String?>()
                        val artist = ArrayList<String?>()
                        DislikeApi.updateDislike(song, artist, forceUpdate)
                        saveLists(song, artist)
                    } else {
                        updateDislikedSongs(it.dislikeSongAdded, it.dislikeSongCanceled)
                        updateDislikedArtists(it.dislikeArtistAdded, it.dislikeArtistCanceled)
                    }
                }
            })
        }

        fun onClosed(context: Context) {
        }

        private fun saveLists(song: ArrayList<String?>, artist: ArrayList<String?>) {
            // Both lists are stored as given, replacing the earlier contents instead of merging
            // with them.
            BlacklistManager.instance.addSongToBlacklist(JsonUtils.listToJsonArrayString(song))
            BlacklistManager.instance.addArtistToBlacklist(JsonUtils.listToJsonArrayString(artist))
        }
    }

    interface Callback2
}
