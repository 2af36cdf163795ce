/*
 * Shows scrolling lyrics and a mini disc (album cover, rotation, song info) for the current track,
 * driven by the log callbacks that NewTvPlayerFragmentBase delivers. onCreateView inflates the
 * binding and builds the MiniDiscPresenter on its included layout, and onDestroyView tears both
 * down before dropping the binding. Controller visibility scales the root view and swaps the mini
 * disc in or out. The singer and music name callbacks can arrive in either order, so each name is
 * buffered until its partner arrives, then both go to showSongInfo together.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.netease.cloudmusic.iot.binding.TvLyricBinding
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.tv.activity.controller.MiniDiscPresenter
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.activity.viewmodel.PlayerViewModel
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout

class TvLyricPlayerFragment : NewTvPlayerFragmentBase() {
    private val viewModel: PlayerViewModel by activityViewModels()
    private var binding: TvLyricBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when binding is null.
     */
    private val requireBinding: TvLyricBinding get() = binding!!
    /**
     * Buffered singer name, and below it the music name; null means not yet received, and a null
     * input is stored as "" so it still counts as arrived.
     */
    private var pendingSongName: String? = null
    private var pendingLyricName: String? = null
    private lateinit var miniDiskHelper: MiniDiscPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TvLyricBinding.inflate(inflater, container, false)
        miniDiskHelper = MiniDiscPresenter(requireBinding.included)
        requireBinding.lyricView.isInQuickListenPage = QuickListenLayout.isQuickListenMainActivity(activity)
        return requireBinding.root
    }

    override fun onDestroyView() {
        // Released while the binding still exists, because the presenter was built on the
        // binding's included view.
        miniDiskHelper.release()
        requireBinding.lyricView.destroy()
        binding = null
        super.onDestroyView()
    }

    override fun onControllerHidden() {
        super.onControllerHidden()
        TvPlayerController.scaleView(requireBinding.root, false)
        // Avoids an UninitializedPropertyAccessException if this runs before onCreateView has
        // assigned the presenter.
        if (::miniDiskHelper.isInitialized) {
            miniDiskHelper.show()
        }
    }

    override fun onControllerShown() {
        super.onControllerShown()
        TvPlayerController.scaleView(requireBinding.root, true, !isPendingShow)
        if (::miniDiskHelper.isInitialized) {
            miniDiskHelper.hide()
        }
    }

    override fun logCoverUrl(urlPair: Pair<String, String>?) {
        super.logCoverUrl(urlPair)
        miniDiskHelper.loadAlbumCover(urlPair)
    }

    override fun logResumeOrPause(isResume: Boolean) {
        super.logResumeOrPause(isResume)
        // update state of mini disk
        if (isResume) {
            miniDiskHelper.startRotation()
        } else {
            miniDiskHelper.pause()
        }
    }

    override fun logLyric(musicInfo: MusicInfo) {
        super.logLyric(musicInfo)
        // Clears the previous track's lyric state before loading the new one.
        requireBinding.lyricView.reset()
        requireBinding.lyricView.loadLyric(2, musicInfo, viewModel.isSupported, null)
    }

    override fun logMusicName(name: String?) {
        super.logMusicName(name)
        // Example: logMusicName("A") then logSingerName("B") gives showSongInfo("B", "A"), and
        // both buffers return to null for the next track.
        pendingLyricName = name ?: ""
        if (pendingSongName != null) {
            miniDiskHelper.showSongInfo(pendingSongName ?: "", pendingLyricName ?: "")
            pendingLyricName = null
            pendingSongName = null
        }
    }

    override fun logSingerName(name: String?) {
        super.logSingerName(name)
        // Singer name fills the first showSongInfo argument; pairing works the same as in
        // logMusicName, whichever call comes second.
        pendingSongName = name ?: ""
        if (pendingLyricName != null) {
            miniDiskHelper.showSongInfo(pendingSongName ?: "", pendingLyricName ?: "")
            pendingLyricName = null
            pendingSongName = null
        }
    }

    fun refreshView() {
    }

    companion object {
        @JvmStatic
        fun newInstance() = TvLyricPlayerFragment()
    }
}
