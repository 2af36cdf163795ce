/*
 * Caches whether the device can open a 5.1-channel, 16-bit, 48 kHz streaming AudioTrack, and takes
 * that as support for the audio immersion effect. probeAudioImmersion runs the check on
 * Dispatchers.IO and stores both the result and the probe time in AudioEffectPrefs. isSupported
 * reads the in-memory value first, then the stored one, and only then starts a probe.
 */
package com.netease.cloudmusic.audio.player.immersion

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.netease.cloudmusic.module.player.special.AudioEffectPrefs
import com.netease.cloudmusic.utils.IotLogger.Companion as LogUtils
import com.netease.cloudmusic.utils.prefs.readPreference
import com.netease.cloudmusic.utils.prefs.writePreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ImmersionManager {
    private const val DETECT_NAME = "audioImmersion2DetectLastTime"
    private const val IMMERSION_NAME = "audioImmersion2Support"

    //缓存的检测结果
    private var enabled:Boolean? = null

    //检测
    @JvmStatic
    fun probeAudioImmersion(manual:Boolean = false,coroutineScope: CoroutineScope = GlobalScope) {
        // manual skips the once-a-day throttle in shouldProbe.
        if (manual || shouldProbe()) {
            coroutineScope.launch (Dispatchers.IO){
                val time = System.currentTimeMillis()
                var audioTrack: AudioTrack? = null
                try {
                    val sampleRate = 48000
                    val bufferMinSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_5POINT1,AudioFormat.ENCODING_PCM_16BIT)
                    // Constructing the track is the whole test, so it is released right after and
                    // no audio is ever written.
                    audioTrack = AudioTrack(
                        AudioManager.STREAM_MUSIC,
                        sampleRate,
                        AudioFormat.CHANNEL_OUT_5POINT1,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferMinSize,
                        AudioTrack.MODE_STREAM
                    )
                } catch (e: Exception){

                }
                // The cache takes the result of this probe; a failed probe sets it to false.
                enabled = audioTrack != null
                audioTrack?.release()
                val enable = enabled
                LogUtils.info("zhangsanzhangsan","AudioImmersion2Manager time=${System.currentTimeMillis()-time};enable=${enable}")
                with(AudioEffectPrefs.getPrefs()) {
                    writePreference(IMMERSION_NAME,enable).apply()
                    writePreference(DETECT_NAME,System.currentTimeMillis()).apply()
                }
            }
        }
    }

    //返回声音沉浸效果是否可用
    @JvmStatic
    fun isSupported():Boolean{
        if (enabled == null){
            val sp = AudioEffectPrefs.getPrefs()
            if (sp.contains(IMMERSION_NAME)){
                enabled = sp.readPreference(IMMERSION_NAME,false)
            } else {
                // The probe is asynchronous, so enabled is still null here and this call returns
                // false; only later calls see the result.
                probeAudioImmersion(true)
            }
        }
        return enabled == true
    }

    @JvmStatic
    private fun shouldProbe():Boolean{
        val sp = AudioEffectPrefs.getPrefs()
        return if (!sp.contains(IMMERSION_NAME)){
            true
        } else {
            val lastTime = sp.readPreference(DETECT_NAME,0L)
            // 24*3600*1000 = 86,400,000 ms, so a probe stored 25 hours ago gives true and one from
            // 1 hour ago gives false.
            System.currentTimeMillis()-lastTime > 24*3600*1000 //1天做一次检测
        }
    }

}
