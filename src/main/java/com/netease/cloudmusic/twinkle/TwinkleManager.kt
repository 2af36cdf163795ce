/*
 * Controls the beat effect through listeners that are bound later. The two enable flags are read
 * from TwinkleSettings when the object initializes, and refreshFlags reads them again.
 * setAudioBeat turns the beat on only if either flag is set, but always forwards a request to turn
 * it off.
 */
package com.netease.cloudmusic.twinkle

import android.os.Handler
import android.os.HandlerThread

object TwinkleManager {
    private var handlerThread = HandlerThread("TwinkleThread")
    private var handler: Handler
    private var beatFactor = 0.07
    /**
     * These values are cached at initialization, so changes made later in the settings are seen
     * only after refreshFlags is called.
     */
    private var beatEnabled = TwinkleSettings.isTwinkleEnabled(1L)
    private var beatEnabledAlt = TwinkleSettings.isTwinkleEnabled(2)
    private val RUN_OFF = Runnable { switchFlashLight(false) }
    private val RESET = Runnable { reset() }

    private var playHelper: AudioBeatListener? = null
    private var flashLight: TwinkleSwitchListener? = null

    /**
     * The thread must be started before its looper can be taken for the Handler.
     */
    init {
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    @JvmStatic
    fun setAudioBeat(start: Boolean) {
        // For example, with both flags false, setAudioBeat(true) does nothing, while
        // setAudioBeat(false) still disables the beat.
        if (start) {
            if (beatEnabled || beatEnabledAlt) {
                playHelper?.setAudioBeatEnable(true)
            }
        } else {
            playHelper?.setAudioBeatEnable(false)
        }
    }

    /**
     * Turns off both the flash switch and the shake switch, and then disables the audio beat.
     */
    @JvmStatic
    fun reset() {
        TwinkleSettings.setFlashSwitch(false)
        TwinkleSettings.setShakeSwitch(false)
        setAudioBeat(false)
    }

    @JvmStatic
    fun refreshFlags() {
        TwinkleManager.beatEnabled = TwinkleSettings.isTwinkleEnabled(1L)
        TwinkleManager.beatEnabledAlt = TwinkleSettings.isTwinkleEnabled(2)
    }

    fun switchFlashLight(on: Boolean) {
        flashLight?.onSwitchChanged(on)
    }

    /**
     * Each bind replaces the previous listener. Calls made before any bind do nothing because of
     * the safe call.
     */
    fun bindFlashLight(twinKeFlashLight: TwinkleSwitchListener) {
        flashLight = twinKeFlashLight
    }

    fun bindPlayHelper(twinkePlayHelper: AudioBeatListener) {
        playHelper = twinkePlayHelper
    }

}
