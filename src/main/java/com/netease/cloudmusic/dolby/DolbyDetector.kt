/*
 * Probes the Dolby decoder on a bundled EAC3-JOC sample and stores what it finds through
 * DolbyDetectUtils and DolbyDetectPrefs. detect starts a coroutine on the main dispatcher, does
 * the file copy, native library load and probe on the IO dispatcher, then calls back on the main
 * dispatcher. The outcome becomes a stored support type: 1 for a positive peak, 0 for a null
 * result or a non-positive peak, and -1 when anything throws. A stored -1 makes
 * DolbyDetectUtils.shouldDetect ask for detection again.
 */
package com.netease.cloudmusic.dolby

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.netease.cloudmusic.media.audio.DolbyDecoderDetector
import com.netease.cloudmusic.module.player.special.DolbyDetectPrefs
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.StatisticsUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.io.copyTo

object DolbyDetector {

    @SuppressLint("TryCatchExceptionError")
    fun detect(context: Context, function: ((boolean: Boolean) -> Unit)?) {

        // The coroutine is not tied to the caller's lifecycle. ret is read only after withContext
        // returns, so the callback sees the value set on the IO thread.
        GlobalScope.launch (Dispatchers.Main){
            var ret = false
            withContext(Dispatchers.IO){
                try {
                    val time = System.currentTimeMillis()
                    val inputStream = context.assets.open("dolby/sample_eac3-joc.mp4")
                    // The asset is copied to a real file in filesDir, replacing any earlier copy,
                    // because the detector is given a file path.
                    val outputFile = File(context.filesDir, "sample_eac3-joc.mp4")
                    inputStream.use {
                        FileOutputStream(outputFile).use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }

                    // The library is loaded inside the try on every call, so a load failure ends
                    // in the Throwable branch and stores -1.
                    System.loadLibrary("nedolbydecdetector")
                    val dolbyDecoderInfo = DolbyDecoderDetector.detectDecoderInfo(outputFile.path)

                    val brand = Build.BRAND
                    val model = Build.MODEL
                    if (dolbyDecoderInfo == null) {
                        StatisticsUtils.logEvent(
                            "impress",
                            "mspm",
                            "NeDolbyDecoderDetector",
                            "msg",
                            "detect dolbyDecoderInfo null",
                            "brand",
                            brand,
                            "model",
                            model
                        )
                    }
                    if (dolbyDecoderInfo != null) {
                        IotLogger.info(
                            "NeDolbyDecoderDetector",
                            "DolbyDecoderInfo: $dolbyDecoderInfo gain = ${dolbyDecoderInfo.gain} peak = ${dolbyDecoderInfo.peak} channels = ${dolbyDecoderInfo.channels} channelLayout = ${dolbyDecoderInfo.channelLayout}"
                        )
                        StatisticsUtils.logEvent(
                            "impress",
                            "mspm",
                            "NeDolbyDecoderDetector",
                            "msg",
                            "dolbyDecoderInfo success",
                            "gain",
                            dolbyDecoderInfo.gain,
                            "peak",
                            dolbyDecoderInfo.peak,
                            "channels",
                            dolbyDecoderInfo.channels,
                            "channelLayout",
                            dolbyDecoderInfo.channelLayout,
                            "brand",
                            brand,
                            "model",
                            model
                        )
                        DolbyDetectPrefs.INSTANCE.setGain(dolbyDecoderInfo.gain)
                        DolbyDetectPrefs.INSTANCE.setPeak(dolbyDecoderInfo.peak)
                        DolbyDetectPrefs.INSTANCE.setChannels(dolbyDecoderInfo.channels)
                        DolbyDetectPrefs.INSTANCE.setChannelLayout(dolbyDecoderInfo.channelLayout)
                        // A peak above zero counts as support. ret becomes true only when the
                        // stored type was not already 1. If it was 1, neither the type nor the
                        // detect date is rewritten.
                        if (dolbyDecoderInfo.peak > 0) {
                            if (!DolbyDetectUtils.isDolbySupported()) {
                                DolbyDetectUtils.setSupportDolbyType(1)
                                ret = true
                            }
                        } else {
                            DolbyDetectUtils.setSupportDolbyType(0)
                        }
                    } else {
                        // A null probe result is stored as 0, which also records the date, so the
                        // next detection waits a full interval.
                        DolbyDetectUtils.setSupportDolbyType(0)
                    }
                    IotLogger.info(
                        "NeDolbyDecoderDetector",
                        "detect: spend " + (System.currentTimeMillis() - time)
                    )
                }catch (t: Throwable) {
                    // Throwable also covers errors such as a failed library load. Storing -1 makes
                    // shouldDetect return true on its next call.
                    DolbyDetectUtils.setSupportDolbyType(-1)
                    IotLogger.error("NeDolbyDecoderDetector", "detect error " + t.message)
                }
            }
            // Runs on the main dispatcher with true only for newly found support, and is skipped
            // when function is null.
            function?.invoke(ret)
        }
    }

}
