/*
 * Decides whether a song can be played, builds the quality badge drawables shown beside songs, and
 * loads song details to start playback of a chosen song. getPrivilegeBadge reads a SongPrivilege
 * and the high-quality block switch. getQualityBadge maps a numeric type code to a fixed badge
 * style. launchPlay runs a coroutine tied to the caller's lifecycle: it fetches details off the
 * main thread, finds the requested song, lets the VIP check decide, and only then hands the whole
 * list to the player. All members sit in the companion object, so no instance state is shared.
 */
package com.netease.cloudmusic.tv.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.app.PlaylistApi
import com.netease.cloudmusic.app.TvMusicItemHolder
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.dolby.DolbyDetectUtils
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.meta.virtual.SongPrivilege
import com.netease.cloudmusic.network.exception.HttpCodeException
import com.netease.cloudmusic.network.exception.NetworkException
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.widgets.TagDrawable2
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.NetworkStatusUtils
import com.netease.cloudmusic.utils.quality.AccentColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

class QualityBadges {

    companion object {
        fun isPlayable(musicInfo: MusicInfo): Boolean {
            return musicInfo.hasCopyRight() && !musicInfo.isBanned && (NetworkStatusUtils.isOnline() || PlayService.isMusicCacheComplete(
                musicInfo.id
            ))
        }

        /** A song that has its copyright and is not banned needs no substitute. */
        fun isExcluded(musicInfo: MusicInfo): Boolean = musicInfo.hasCopyRight() && !musicInfo.isBanned

        /**
         * Returns null when no badge applies. iconSize is passed through as the tag type of every
         * badge built here.
         */
        fun getPrivilegeBadge(sp: SongPrivilege, iconSize: Int = 0): Drawable? {
            // When high quality is blocked, only the SQ badge may appear and every richer badge is
            // suppressed.
            val isResult = FunctionBlockManager.isHighQualityBlocked()
            var drawable: Drawable? = null
            if (isResult) {
                if (sp.hasSQ()) {
                    drawable = TagDrawable2(
                        tagType = iconSize,
                        text = "SQ"
                    )
                }
            } else {
                // Checks run in a fixed priority and the first match wins: Dolby, JyMaster,
                // Immersive, JyEffect, Hi-Res, then SQ. A song with both Hi-Res and SQ gets
                // Hi-Res. Dolby also needs device support, so a Dolby song on an unsupported
                // device falls through to the next check.
                if (sp.hasDolby() && DolbyDetectUtils.isDolbySupported()) {
                    // The Dolby badge has empty text, shows the a10 drawable and takes the current
                    // accent color as its text color.
                    drawable = TagDrawable2(
                        tagType = iconSize,
                        text = "",
                        drawable = ResourceHelper.helper.getAppCompatDrawable(
                            R.drawable.a10
                        ),
                        textColor = AccentColor.INSTANCE.getColor()
                    )
                } else if (sp.hasJyMaster()) {
                    // The three string-resource badges share one fill color and differ only in
                    // their text.
                    drawable = TagDrawable2(
                        tagType = iconSize,
                        text = ResourceHelper.helper.getString(R.string.ddm),
                        fillColor = android.graphics.Color.parseColor("#D3A03B")
                    )
                } else if (sp.hasImmersive()) {
                    drawable = TagDrawable2(
                        tagType = iconSize,
                        text = ResourceHelper.helper.getString(R.string.dd8),
                        fillColor = android.graphics.Color.parseColor("#D3A03B")
                    )
                } else if (sp.hasJyEffect()) {
                    drawable = TagDrawable2(
                        tagType = iconSize,
                        text = ResourceHelper.helper.getString(R.string.ddh),
                        fillColor = android.graphics.Color.parseColor("#D3A03B")
                    )
                } else if (sp.hasHires()) {
                    drawable = TagDrawable2(
                        tagType = iconSize,
                        text = "Hi-Res"
                    )
                } else if (sp.hasSQ()) {
                    drawable = TagDrawable2(
                        tagType = iconSize,
                        text = "SQ"
                    )
                }
            }
            return drawable
        }

        /**
         * Never returns null: a code not listed falls back to a badge showing defaultValue, so
         * getQualityBadge(0, "HQ") gives a badge reading HQ. Every branch uses tag type 2, text
         * size 26, text style 1 and white text.
         */
        fun getQualityBadge(type: Int, defaultValue: String): TagDrawable2 {
            val drawable: TagDrawable2
            when (type) {
                3999000 -> {
                    drawable = TagDrawable2(
                        tagType = 2,
                        text = ApplicationWrapper.getInstance()
                            .getString(R.string.ddh),
                        fillColor = android.graphics.Color.parseColor("#80FFFFFF"),
                        textColor = android.graphics.Color.parseColor(
                            "#FFFFFF"
                        ),
                        textSize = 26,
                        textStyle = 1
                    )
                }
                4099000 -> {
                    drawable = TagDrawable2(
                        tagType = 2,
                        text = ApplicationWrapper.getInstance()
                            .getString(R.string.dd8),
                        fillColor = android.graphics.Color.parseColor("#80FFFFFF"),
                        textColor = android.graphics.Color.parseColor(
                            "#FFFFFF"
                        ),
                        textSize = 26,
                        textStyle = 1
                    )
                }
                1999000 -> {
                    drawable = TagDrawable2(
                        tagType = 2,
                        text = "Hi-Res",
                        fillColor = android.graphics.Color.parseColor("#80FFFFFF"),
                        textColor = android.graphics.Color.parseColor(
                            "#FFFFFF"
                        ),
                        textSize = 26,
                        textStyle = 1
                    )
                }
                4999000 -> {
                    drawable = TagDrawable2(
                        tagType = 2,
                        text = ApplicationWrapper.getInstance()
                            .getString(R.string.ddm),
                        fillColor = android.graphics.Color.parseColor("#80FFFFFF"),
                        textColor = android.graphics.Color.parseColor(
                            "#FFFFFF"
                        ),
                        textSize = 26,
                        textStyle = 1
                    )
                }
                // Unlike the other branches, this badge sets no fill color and shows the a11
                // drawable with empty text.
                2999000 -> {
                    drawable = TagDrawable2(
                        tagType = 2,
                        text = "",
                        drawable = ResourceHelper.helper.getAppCompatDrawable(
                            R.drawable.a11
                        ),
                        textColor = android.graphics.Color.parseColor("#FFFFFF"),
                        textSize = 26,
                        textStyle = 1
                    )
                }
                else -> drawable = TagDrawable2(
                    tagType = 2,
                    text = defaultValue,
                    fillColor = android.graphics.Color.parseColor("#80FFFFFF"),
                    textColor = android.graphics.Color.parseColor(
                        "#FFFFFF"
                    ),
                    textSize = 26,
                    textStyle = 1
                )
            }

            return drawable
        }

        /**
         * Fetches details for all ids, then plays songId within that list. mlogInfo is forwarded
         * as openKSong and from as trialMode, and a null playExtraInfo becomes a fresh
         * PlayExtraInfo.
         */
        fun launchPlay(
            context: Context,
            lifecycleOwner: LifecycleOwner,
            ids: List<Long>,
            songId: Long,
            view: View,
            unPayListener: (() -> Unit)?,
            playExtraInfo: PlayExtraInfo?,
            mlogInfo: Boolean? = null,
            from: Int? =null
        ) {
            // Launched in the owner's lifecycleScope, so the work is cancelled when that lifecycle
            // is destroyed; the result is handled back on the main thread.
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                val musics = withContext(Dispatchers.IO) {
                    var musics: List<MusicInfo>? = null
                    try {
                        // If this call throws, musics stays null and the song is later reported as
                        // not found.
                        musics = PlaylistApi.fetchSongDetails(ids, 0)
                        // Tagging is optional: any failure here keeps the list exactly as fetched.
                        musics = kotlin.runCatching {
                            MultiTrackManager.addMultiTrackFlags(musics)
                        }.getOrDefault(musics);
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: NetworkException) {
                        e.printStackTrace()
                    } catch (e: HttpCodeException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        // In debuggable builds an unexpected exception is rethrown and escapes the
                        // coroutine. In other builds it is only logged and musics stays null.
                        if (AppUtils.isDebuggable()) {
                            throw e
                        }
                        IotLogger.error("loadMusicsAndPlayTarget", "getMorePlaylistDetail error")
                        e.printStackTrace()
                    }
                    return@withContext musics
                }

                // Null both when the fetch failed and when the returned list does not contain
                // songId.
                val target = musics?.find { it.id == songId }
                // pos is the index of songId in ids, so ids [5, 9, 12] with songId 9 gives 1.
                val pos = ids.indexOf(songId)
                if (target != null) {
                    // The VIP helper decides whether playback may go ahead and receives
                    // unPayListener. When it returns false, nothing is played here.
                    val play = VipDialogHelper.checkMusicPlayable(target, view, unPayListener)
                    if (play) TvMusicItemHolder.playWithCallback(
                        musics,
                        pos,
                        target.id,
                        playExtraInfo ?: PlayExtraInfo(),
                        context,
                        openKSong = mlogInfo,
                        trialMode = from
                    )
                } else {
                    // Shown when the requested song is missing from the fetched details.
                    ToastUtils.showToastResource(R.string.bza)
                }
            }
        }
    }


}
