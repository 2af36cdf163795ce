/*
 * Plays the lyric video mode on top of TvDiscVideoFragmentBase, owning a ContainerBinding and the
 * base's discPanel for the life of the view. On view creation it resolves the selected player
 * animation mode, then either downloads that mode's material or falls back to a page mode. It also
 * wires the visualizer's palette colour into the disc panel through auxViewModel. Controller
 * visibility, playback readiness and progress callbacks push matching settings and positions to
 * both the disc panel and the visualizer. An engine callback can toggle fullscreen. onCreate and
 * onDestroy turn PlaybackProgressTracker.debug on and off as a pair.
 */
package com.netease.cloudmusic.tv.activity.newplayer

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.iot.binding.ContainerBinding
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.module.player.special.PlaybackProgressTracker
import com.netease.cloudmusic.tv.activity.controller.DiscPanel
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerFragment
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager
import com.netease.cloudmusic.tv.widgets.MainColorListener.ColorMode
import com.netease.cloudmusic.tv.widgets.MainColorListener.ControllerColorData
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.iot.base.playeranimmode.data.PlayerAnimMode
import app.material.cache.MaterialManager
import me.jessyan.autosize.utils.ScreenUtils

class TvLyricVideoPlayerFragment : TvDiscVideoFragmentBase() {
    private var binding: ContainerBinding? = null
    private val requireBinding: ContainerBinding get() = binding!!
    private var pendingSongName: String? = null
    private var pendingLyricName: String? = null

    @ColorInt
    private var lyricColor: Int = Color.WHITE


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ContainerBinding.inflate(inflater, container, false)
        // discPanel lives only between here and onDestroyView, which is why every other use goes
        // through ?. .
        discPanel = DiscPanel(requireBinding.playSeekbarInclude)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        discPanel = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The mode comes from the audio effect's selected id; when no mode matches, setPageMode(0)
        // is used instead of a material download.
        val mode = PlayerAnimModeManager.findModeById(AudioEffectManager.selectedModeId())
        IotLogger.debug("TvDiscVideoFragmentBase", "onViewCreated mode= $mode")
        if (mode != null) {
            MaterialManager.download(
                mode.packageId,
                mode.id.toString(),
                mode.packageVersion,
                "lyricNaim",
                discViewModel.nowPlayingInfo,
                null,
                mode.subTitle
            )
        } else {
            discViewModel.setPageMode(0)
        }
        // Bound to viewLifecycleOwner so the observer stops with the view; a null colour value is
        // passed on to setListener unchanged.
        auxViewModel.getStatusData().observe(viewLifecycleOwner, object : Observer<ControllerColorData> {
            override fun onChanged(colorData: ControllerColorData?) {
                discPanel?.setListener(colorData)
            }
        })
        // postValue lets the callback fire off the main thread; a null colour posts null rather
        // than a ControllerColorData.
        visualizer.setColorCallback { integer ->
            auxViewModel.getStatusData()
                .postValue(integer?.let { ControllerColorData(it, ColorMode.PALETTE_MODE) })
        }
    }

    override fun onControllerHidden() {
        super.onControllerHidden()
        discPanel?.release()
        // With the controller hidden the first visualizer parameter is 0.1dp, against 109dp when
        // it is shown.
        visualizer.setParamsSetting(ViewUtils.dp2pxFloat(0.1f))
    }

    override fun onControllerShown() {
        super.onControllerShown()
        discPanel?.hide()
        visualizer.setParamsSetting(ViewUtils.dp2pxFloatInt(109))
    }

    private fun refreshLyric() {
    }

    override fun onPlaybackReady() {
        super.onPlaybackReady()
        val size: IntArray = ScreenUtils.getScreenSize(ApplicationWrapper.getInstance())
        // Only the first argument depends on the disc panel: 0.1dp while it shows, 109dp
        // otherwise. The rest are 864dp, 1.5dp and the screen size from getScreenSize (entries 0
        // and 1).
        if ((discPanel?.isShowing == true)) {
            visualizer.setParamsSetting(
                ViewUtils.dp2pxFloat(0.1f),
                ViewUtils.dp2pxFloatInt(864),
                ViewUtils.dp2pxFloat(1.5f),
                size[0],
                size[1]
            )
        } else {
            visualizer.setParamsSetting(
                ViewUtils.dp2pxFloatInt(109),
                ViewUtils.dp2pxFloatInt(864),
                ViewUtils.dp2pxFloat(1.5f),
                size[0],
                size[1]
            )
        }
    }

    override fun getPlayerContainer(): FrameLayout {
        return requireBinding.controlLayout
    }

    override fun setMainColor(color: Int) {
        super.setMainColor(color)
        // Stored for refreshLyric, which is called straight away; clearMainColor resets the value
        // to white.
        this.lyricColor = color
        refreshLyric()
    }

    override fun clearMainColor() {
        super.clearMainColor()
        this.lyricColor = Color.WHITE
        refreshLyric()
    }

    override fun setTagColor(color: Int) {
    }

    override fun clearTagColor() {
    }

    override fun getPlayerAnimMode(): PlayerAnimMode? {
        return PlayerAnimModeManager.findModeById(AudioEffectManager.selectedModeId())
    }


    override fun getTemplateFileName(): String {
        return ""
    }

    override fun logThumbScale(scale: Boolean) {
        super.logThumbScale(scale)
        discPanel?.setLocked(scale)
    }

    override fun logCurrentProgress(progress: Int?) {
        super.logCurrentProgress(progress)
        // Skips playback updates while the parent's seek bar is being dragged, so they don't
        // overwrite the position the user is choosing.
        if ((parentFragment as? PlayerFragment)?.seekBarPresenter?.seeking == true){
            return
        }
        progress?.let {
            discPanel?.setProgress(it)
            // The same progress value goes to the disc panel and, as a Long, to the visualizer's
            // play bar.
            visualizer.setPlayBarPosition(it.toLong())
        }
    }

    override fun logProgressDuration(duration: Int?) {
        super.logProgressDuration(duration)
        duration?.let { discPanel?.setBrightness(it) }
    }

    override fun logSingerName(name: String?) {
        super.logSingerName(name)
        // Same pairing as logMusicName, but nothing replaces null here, so a null name leaves the
        // pair incomplete.
        pendingSongName = name
        if (pendingLyricName != null) {
            refreshLyric()
            pendingLyricName = null
            pendingSongName = null
        }
    }

    override fun logMusicName(name: String?) {
        super.logMusicName(name)
        pendingLyricName = name
        if (pendingSongName != null) {
            refreshLyric()
            pendingLyricName = null
            pendingSongName = null
        }
    }


    override fun shouldLoadLyric(): Boolean {
        return true
    }

    override fun logSeekBarProgress(progress: Int) {
        super.logSeekBarProgress(progress)
        discPanel?.setProgress(progress)
        visualizer.setPlayBarPosition(progress.toLong())
    }

    override fun onPlaybackRequested(id: String?, uri: String?, type: Int) {
        super.onPlaybackRequested(id, uri, type)
        // Only type 2 is handled, and its uri is parsed as a JSON object. For
        // {"method":"scaleProgressThumbView","params":{"needScale":true}} this calls
        // setFullscreen(true); if params or needScale is missing, it passes false.
        if (type == 2) {
            val message = "engineCallBack, id: $id, uri: $uri, type: $type"
            runCatching {
                val originalResponse = JSON.parseObject(uri)
                if (originalResponse.getString("method") == "scaleProgressThumbView") {
                    val needScale = originalResponse.getJSONObject("params")?.getBoolean("needScale") ?: false
                    getSubController()?.setFullscreen(needScale)
                }
            }.onFailure {
                if (AppUtils.isDebug()) {
                    throw it
                }
                IotLogger.error("TvDiscVideoFragmentBase", "engineCallBack, error: $it")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaves fullscreen and clears the debug flag set in onCreate; the parent's controller
        // background is restored only if the parent is still visible.
        getSubController()?.setFullscreen(false)
        PlaybackProgressTracker.debug = false
        (parentFragment as? PlayerFragment)?.let {
            if (it.isVisible) {
                it.controller?.setBackgroundVisible(true)
            }
        }
    }

    override fun onPlaybackVisibilityChanged(show: Boolean) {
        super.onPlaybackVisibilityChanged(show)
        val message = "setShowExtraController, show: $show"
        // While playback shows, the disc panel and the parent controller's background are hidden;
        // hiding playback also forces fullscreen off.
        discPanel?.setVisible(!show)
        (parentFragment as? PlayerFragment)?.controller?.setBackgroundVisible(!show)
        if (!show) {
            getSubController()?.setFullscreen(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the reset in onDestroy.
        PlaybackProgressTracker.debug = true
    }

    companion object {
        @JvmStatic
        fun newInstance(): TvLyricVideoPlayerFragment {
            return TvLyricVideoPlayerFragment()
        }
    }
}
