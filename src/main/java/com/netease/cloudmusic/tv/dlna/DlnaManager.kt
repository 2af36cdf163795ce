/*
 * Runs a UPnP playlist device that receives lists of song ids and turns them into local playback.
 * startDevice builds and starts the device on an IO coroutine and wires its callback to playSongs.
 * stopContinuePlay detaches the callback, drops the shared reference and stops the device on IO.
 * playSongs fetches song details on IO, keeps only playable songs, then switches to Main to show a
 * toast or start the queue.
 */
package com.netease.cloudmusic.tv.dlna

import android.content.Context
import com.netease.cloudmusic.app.PlaylistApi
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.module.player.singlemusic.PlaylistBuilder
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.ui.component.songitem.DefaultMusicListPlayableChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.cybergarage.upnp.device.InvalidDescriptionException
import java.io.IOException

object DlnaManager {
    /**
     * This is the running device, set by startDevice on an IO coroutine and cleared by
     * stopContinuePlay.
     */
    private var continuePlayTask: UpnpPlayListDevice? = null
    private val playableChecker = DefaultMusicListPlayableChecker()

    private fun canPlayMusic(musicInfo: MusicInfo): Boolean {
        return playableChecker.isCanPlayMusic(musicInfo)
    }

    /**
     * index picks the song to start from in ids, and fromIndex reaches targetToSeek only when that
     * song survives filtering.
     */
    private fun playSongs(ctx: Context, ids:LongArray?, index: Int, fromIndex: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            if (ids == null || ids.isEmpty()) {
                withContext(Dispatchers.Main) {
                    ToastUtils.showToastResource(R.string.ack)
                }
                return@launch
            }
            // A failed fetch is swallowed and, like an empty result, ends without a toast, unlike
            // a null or empty id list.
            val details = runCatching {
                PlaylistApi.fetchSongDetails(ids.toList(), 0)
            }.getOrNull() ?: return@launch
            if (details.isEmpty()) {
                return@launch
            }
            val playable = details.filter {
                it.hasCopyRight()
                        && !it.isBanned
                        && (canPlayMusic(it)
                        || it.canPlayMusicOnline())
            }
            val selectId = ids.getOrNull(index)
            // The start song is looked up by id because filtering shifts positions: ids [5,7,9]
            // with index 2, and song 7 filtered out, gives selectIndex 1.
            val selectIndex = if (selectId == null) -1 else playable.indexOfFirst { it.id == selectId }
            withContext(Dispatchers.Main) {
                if (playable.isEmpty()) {
                    ToastUtils.showToastResource(R.string.ack)
                } else {
                    val builder = PlaylistBuilder.builder(playable)
                        .playExtraInfo(PlayExtraInfo())
                        .repeat(false)
                        .shuffle(false)
                    // If the selected song was filtered out or index lies outside ids, neither a
                    // start index nor a seek is set.
                    if (selectIndex >= 0) {
                        builder.startIndex(selectIndex).targetToSeek(fromIndex)
                    }
                    val params = builder.build().apply {
                        setPlayMode(1)
                    }
                    PlayEntranceHelper.playMusicsFromHelper(ctx, params)
                }
            }
        }
    }

    /**
     * Every exception from building or starting the device is only printed, and continuePlayTask
     * keeps whatever was assigned before the failure.
     */
    fun startDevice(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                continuePlayTask = UpnpPlayListDevice()
                continuePlayTask?.setCallback(object : UpnpPlayListDevice.PlayListCallback {
                    override fun onPlayList(ids: LongArray, index: Int, fromIndex: Int) {
                        playSongs(context, ids, index, fromIndex)
                    }
                })
                continuePlayTask?.start()
            } catch (e: InvalidDescriptionException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The callback is cleared first so no further list reaches playSongs, and stop runs on IO
     * through the captured local so the field can be nulled at once.
     */
    fun stopContinuePlay() {
        val task = continuePlayTask
        task?.clearCallback()
        continuePlayTask = null
        if (task != null) {
            GlobalScope.launch(Dispatchers.IO) {
                task.stop()
            }
        }
    }
}
