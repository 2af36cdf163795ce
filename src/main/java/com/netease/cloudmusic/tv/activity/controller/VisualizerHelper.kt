/*
 * Attaches a spectrum visualizer view to a container frame and keeps it in step with the chosen
 * audio effect and with playback. refreshVisualizer resolves the current id from getVisualizerId
 * into lastVisualizerId. It then either shows the container and hides the disc through the
 * callback, or removes the view and shows the disc. startVisualizer and stopVisualizer toggle
 * isActive and drive resume, pause and rotation, but those steps do nothing while the container is
 * not VISIBLE, so the container must be shown first. The nested classes supply the FFT data, cover
 * images and a fixed playback clock.
 */
package com.netease.cloudmusic.tv.activity.controller

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.vip.icon.VipDisplayHelper
import com.facebook.drawee.view.DraweeView
import com.netease.cloudmusic.iot.device.isFFTAlwaysEnabled
import com.netease.cloudmusic.module.player.audioeffect.core.AudioBufferListener
import com.netease.cloudmusic.music.audioeffect.AudioEffectType
import com.netease.cloudmusic.music.audioeffect.EffectCardManager
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.quicklisten.QuickListenLayout
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlayHelper
import com.netease.cloudmusic.visualizer.EffectController
import com.netease.cloudmusic.visualizer.FftVisualizer
import com.netease.cloudmusic.visualizer.ImageLoader
import com.netease.cloudmusic.visualizer.PlaybackClock
import com.netease.cloudmusic.effects.stretch.ParticleSurfaceView
import com.netease.cloudmusic.visualizer.view.CloudMusicVisualizerView
import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener

/**
 * 封装频谱层相关逻辑（FFT、渲染、切换等）
 */
class VisualizerHelper(
    private val visualizerView: CloudMusicVisualizerView,
    private val visualizerContainerFl: FrameLayout,
    private val artViewWidth: Int,
    private val getVisualizerId: () -> Long,
    private val updateVisualizerId: (Long) -> Unit,
    private val setDiscViewShow: () -> Unit,
    private val setDiscViewHide: () -> Unit,
    private val nextOrPrev: (Boolean) -> Unit
) {
    /**
     * Id applied by the last refreshVisualizer call; it is null until the first call, which only
     * shows or hides the container without starting rendering.
     */
    private var lastVisualizerId: Long? = null
    /**
     * Guards startVisualizer and stopVisualizer so repeated calls do nothing. setVisualizerRunning
     * also clears it in quick listen, which lets a later startVisualizer run again.
     */
    private var isActive = false
    /**
     * Kept so that a visualizer switched in later by refreshVisualizer can be given the current
     * cover.
     */
    private var coverUrl: String? = null
    private val logTag = "VisualizerHelper"

    // 初始化 Visualizer 相关设置
    init {
        // Runs setupVisualizer once at construction; a later public call registers the loaders,
        // clock, FFT controller and gesture listener again.
        setupVisualizer()
    }

    // 设置 ArtView 宽度
    private fun applyArtViewWidth() {
        visualizerView.setArtViewWidth(artViewWidth)
    }

    // 设备频谱回调
    private fun createVisualizerCallback(): FftVisualizer {
        return FftVisualizer(VisualizerFftCallback())
    }

    /**
     * 启动/暂停可视化（根据运行态控制渲染）
     */
    private fun setVisualizerRunning(run: Boolean) {
        // Skipped while the container is hidden, so callers must make the container VISIBLE before
        // starting and must pause before hiding it.
        if (visualizerContainerFl.visibility != View.VISIBLE) return
        if (run) {
            // In the quick listen activity the view is not resumed, and isActive is reset so that
            // the guard does not block a later startVisualizer call.
            if (QuickListenLayout.isQuickListenMainActivity(visualizerContainerFl.context)) {
                // quick listen 播放状态不播放 view
                isActive = false
            } else {
                visualizerView.resume()
            }
        } else {
            visualizerView.pause()
        }
    }

    /**
     * Uses the same visibility guard and quick listen rule as setVisualizerRunning, applied to
     * rotation; isPlaying is passed through to startRotation or stopRotation.
     */
    private fun updateRenderState(run: Boolean, isPlaying: Boolean) {
        if (visualizerContainerFl.visibility != View.VISIBLE) return

        if (run) {
            if (QuickListenLayout.isQuickListenMainActivity(visualizerContainerFl.context)) {
                // quick listen 播放状态不播放 view
            } else {
                visualizerView.startRotation(isPlaying)
            }
        } else {
            visualizerView.stopRotation(isPlaying)
        }
    }

    private fun setContainerShown(show: Boolean) {
        if (show) {
            // The view is added only when the container is empty, and it gets a fresh FFT
            // controller each time it is re-added after removal.
            if (visualizerContainerFl.childCount == 0) {
                visualizerContainerFl.addView(visualizerView)
                visualizerView.setVisualizer(createVisualizerCallback())
            }
            visualizerContainerFl.visibility = View.VISIBLE
            visualizerView.visibility = View.VISIBLE
        } else {
            // Setting both views to GONE makes later setVisualizerRunning and updateRenderState
            // calls return at their visibility guard.
            visualizerContainerFl.removeView(visualizerView)
            visualizerContainerFl.visibility = View.GONE
            visualizerView.visibility = View.GONE
            visualizerView.render as? ParticleSurfaceView
        }
    }

    /**
     * Returns the show-disc lambda itself without calling it.
     */
    fun getDiscViewShowCallback() = setDiscViewShow

    /**
     * 切换音效/刷新 visualizer 映射
     */
    fun refreshVisualizer() {
        // The previous id is kept so it can be compared with the new one chosen below.
        val oldVisualizerId = lastVisualizerId
        val visualizerId = getVisualizerId()
        val effectCardManager = EffectCardManager

        // A non-VIP id is kept only if it matches an AudioEffectType. An id with no enum entry
        // falls back to NULL, which hides the visualizer.
        if (!effectCardManager.isVipEffect(visualizerId)) {
            AudioEffectType.values().firstOrNull { it.id == visualizerId }?.let {
                lastVisualizerId = visualizerId
            } ?: run {
                lastVisualizerId = AudioEffectType.NULL.id
            }
        } else {
            val vipEffectCard = effectCardManager.findVipCard(visualizerId)
            val isVip = vipEffectCard != null && vipEffectCard.isVip
            val tagCode = vipEffectCard?.tagCode ?: ""
            val userPrivilege = Session.getInstance().userPrivilege
            // When checkPrivilegeAccess returns false the VIP id is kept. When it returns true,
            // the stored id is reset through updateVisualizerId and NULL is used.
            if (!VipDisplayHelper.checkPrivilegeAccess(
                    isVip,
                    tagCode,
                    userPrivilege
                )
            ) {
                lastVisualizerId = visualizerId
            } else {
                updateVisualizerId(AudioEffectType.NULL.id)
                lastVisualizerId = AudioEffectType.NULL.id
            }
        }

        // On the first call the container is only shown or hidden; the cover is not loaded and
        // rendering does not start here.
        if (oldVisualizerId == null) {
            if (lastVisualizerId != AudioEffectType.NULL.id) {
                visualizerView.setVisualizerType(visualizerView.getVisualizerType(lastVisualizerId!!))
                applyArtViewWidth()
                setDiscViewHide()
                setContainerShown(true)
                IotLogger.log(logTag, "oldVisualizerId = ${lastVisualizerId}, not NULL")
            } else {
                setContainerShown(false)
                IotLogger.log(logTag, "oldVisualizerId = ${oldVisualizerId} , NULL")
            }
        } else if (oldVisualizerId != lastVisualizerId) {
            // On a change to a real effect, the disc is hidden and the container is shown first so
            // the visibility guards pass. The saved cover is then reloaded, and rendering resumes
            // only if playback is really running. An unchanged id does nothing.
            if (lastVisualizerId != AudioEffectType.NULL.id) {
                setDiscViewHide()

                visualizerView.setVisualizerType(visualizerView.getVisualizerType(lastVisualizerId!!))
                applyArtViewWidth()
                setContainerShown(true)
                visualizerView.loadCover("", coverUrl)
                if (PlayService.isRealPlaying()) {
                    setVisualizerRunning(true)
                    updateRenderState(true, true)
                }
                IotLogger.log(logTag, "oldVisualizerId = ${lastVisualizerId}, not NULL")
            } else {
                // Pauses and stops rotation before hiding the container, because after
                // setContainerShown(false) both calls would return at the visibility guard.
                setVisualizerRunning(false)
                updateRenderState(false, false)
                setContainerShown(false)
                setDiscViewShow()
                IotLogger.log(logTag, "oldVisualizerId , NULL")
            }
        }
    }

    // 初始化 visualizer
    fun setupVisualizer() {
        visualizerView.setDiskDefaultDrawable(ResourceHelper.getDrawable(R.drawable.visualizer_disk_default))
        visualizerView.setPlayerDuration(VisualizerDurationProvider())
        visualizerView.setImageLoader(VisualizerImageLoader())
        visualizerView.setVisualizer(createVisualizerCallback())

        // A fling with velocityX > 0 calls nextOrPrev(false), and one with velocityX < 0 calls
        // nextOrPrev(true). A zero velocity calls neither, but the fling is still consumed.
        visualizerView.setOnGestureListener(object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                if (velocityX > 0) {
                    nextOrPrev(false)
                } else if (velocityX < 0) {
                    nextOrPrev(true)
                }
                return true
            }
        })
    }

    /**
     * Stores the url so refreshVisualizer can reapply it when the effect changes, and loads it
     * into the view now.
     */
    fun setCoverUrl(url: String?) {
        coverUrl = url
        visualizerView.loadCover("", coverUrl)
    }

    /**
     * Playback clock that returns fixed values, independent of the real player.
     */
    class VisualizerDurationProvider : PlaybackClock {
        override fun getPosition(): Long {
            return 25000
        }

        override fun getDelay(): Int {
            return 25000
        }
    }


    /**
     * Only detaches the view; container visibility and isActive stay unchanged.
     */
    public fun removeVisualizerView() {
        visualizerContainerFl.removeView(visualizerView)
    }


    fun startVisualizer() {
        if (isActive) return
        isActive = true
        setVisualizerRunning(true)
        updateRenderState(true, true)
    }

    fun stopVisualizer() {
        if (!isActive) return
        isActive = false
        setVisualizerRunning(false)
        updateRenderState(false, false)
    }

    /**
     * Stops rotation and then starts it, with the isPlaying flag flipped between the two calls;
     * both steps still obey the visibility and quick listen guards.
     */
    fun swapRenderState() {
        updateRenderState(false, true)
        updateRenderState(true, false)
    }

    /**
     * Forwards the original and thumbnail urls and the listener to ImageLoadUtils.
     */
    class VisualizerImageLoader : ImageLoader {
        override fun load(
            view: DraweeView<*>,
            originalUrl: String?,
            infikuUrl: String?,
            listener: NovaControllerListener
        ) {
            ImageLoadUtils.loadImageWithThumbnailAutoPlay(view, originalUrl, infikuUrl, listener)
        }
    }

    /**
     * Connects the visualizer view to the player's FFT stream through PlayHelper.
     */
    class VisualizerFftCallback : EffectController {
        // release() hands null to drop the listener.
        override fun registerCallback(callback: AudioBufferListener?) {
            PlayHelper.getInstance().setFftListener(callback)
        }

        /**
         * Reads the player's current FFT flag on each call.
         */
        override fun isFFTEnable(): Boolean {
            return PlayHelper.getInstance().isFftEnabled
        }

        override fun setFFTEnable(enable: Boolean) {
            // No-op on devices where isFFTAlwaysEnabled() is true, so isFFTEnable may still report
            // the old value.
            if (!isFFTAlwaysEnabled()) {
                PlayHelper.getInstance().setFftEnable(enable)
            }
        }

    }
}
