/*
 * Forwards beat and spectrum callbacks from the AudioVisualizers base class to listeners on its
 * own background HandlerThread. onBeats posts only frames flagged as beats, while onSpectrums
 * posts every non-null frame. Each frame is wrapped in a task that reads the listener only when it
 * runs, so a listener set or cleared after posting decides who gets the frame. Changing either
 * beats or spectrums enablement recomputes the overall enable flag as their OR. The companion
 * creates one shared instance after loading the native library.
 */
package com.netease.cloudmusic.module.player.audioeffect.core

import android.os.Handler
import android.os.HandlerThread
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.media.audiofx.visualizers.AudioVisualizers
import com.netease.cloudmusic.media.audiofx.visualizers.AudioVisualizersBeatsInfo
import com.netease.cloudmusic.media.audiofx.visualizers.AudioVisualizersSpectrumsInfo
import com.netease.nis.bugrpt.user.ReLinker

class AudioVisualizer private constructor() : AudioVisualizers() {

    /**
     * Mirrors the last value passed to setEnable, including the value that the beats and spectrums
     * setters derive.
     */
    var mEnable: Boolean = false
    var mSpectrumsEnable: Boolean = false
    private var mBeatsEnable: Boolean = false
    internal var onAudioBeatsListener: AudioEffectStateListener? = null
    internal var mOnDataCaptureListener: AudioBufferListener? = null
    /**
     * Started during construction, so the handler below can bind to its looper straight away.
     */
    private val handlerThread = HandlerThread("AudioVisualizerThread").apply { start() }
    private val handler = Handler(handlerThread.looper)

    override fun onBeats(beatsInfo: AudioVisualizersBeatsInfo?) {
        super.onBeats(beatsInfo)
        beatsInfo?.let {
            // Frames that are not beats are dropped here, so the beats listener only ever sees
            // isBeat true.
            if (it.isBeat) {
                handler.post(BeatsTask(it, this))
            }
        }
    }

    override fun onSpectrums(spectrumsInfo: AudioVisualizersSpectrumsInfo?) {
        super.onSpectrums(spectrumsInfo)
        spectrumsInfo?.let {
            handler.post(SpectrumsTask(it, this))
        }
    }

    override fun setBeatsEnable(beatsEnable: Boolean) {
        super.setBeatsEnable(beatsEnable)
        mBeatsEnable = beatsEnable
        // Overall enable stays on while either feature is on. For example, with beats on and
        // spectrums off it is true, and turning beats off then gives false.
        setEnable(mBeatsEnable || mSpectrumsEnable)
    }

    override fun setEnable(enable: Boolean) {
        super.setEnable(enable)
        mEnable = enable
    }

    override fun setSpectrumsEnable(spectrumsEnable: Boolean) {
        super.setSpectrumsEnable(spectrumsEnable)
        mSpectrumsEnable = spectrumsEnable
        setEnable(mBeatsEnable || mSpectrumsEnable)
    }

    fun setOnAudioBeatsListener(onAudioBeatsListener: AudioEffectStateListener?) {
        this.onAudioBeatsListener = onAudioBeatsListener
    }

    fun setOnDataCaptureListener(onDataCaptureListener: AudioBufferListener?) {
        this.mOnDataCaptureListener = onDataCaptureListener
    }

    companion object {
        /**
         * JvmField exposes the shared instance to Java callers as a plain static field, without a
         * getter.
         */
        @JvmField
        val sDefaultAudioVisualizer: AudioVisualizer

        /**
         * The native library is loaded before the instance is built, so the constructor's
         * base-class calls run only after the load.
         */
        init {
            ReLinker.loadLibrary(ApplicationWrapper.getInstance(), "neaudiovisualizers")
            sDefaultAudioVisualizer = AudioVisualizer()
        }
    }

    private class BeatsTask constructor(
        private val info: AudioVisualizersBeatsInfo,
        private val visualizer: AudioVisualizer
    ) : Runnable {
        override fun run() {
            val isBeat = info.isBeat
            val spl = info.spl
            val duration = info.duration
            // The listener is read here on the visualizer thread, not when the task was posted.
            visualizer.onAudioBeatsListener?.onEffectChanged(isBeat, spl, duration)
        }
    }

    private class SpectrumsTask constructor(
        private val info: AudioVisualizersSpectrumsInfo,
        private val visualizer: AudioVisualizer
    ) : Runnable {
        override fun run() {
            val spectrums = info.spectrums
            val samplingRate = info.sampleRate
            // toInt drops any fractional part, so a frame rate of 43.9 is passed on as 43.
            val frameRate = info.frameRate.toInt()
            visualizer.mOnDataCaptureListener?.onBufferReady(spectrums,samplingRate,frameRate)
        }
    }


    init {
        // This init block comes after all property initializers, so the handler thread and handler
        // already exist when it runs.
        setBeatsSilenceThreshold(-40f)
    }

}
