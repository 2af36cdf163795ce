/*
 * Replays FFT frames stored one JSON object per line in an asset file, pushing one frame every 30
 * ms to registered AudioBufferListener instances. updateListener registers or toggles a listener
 * and, when enabling, starts the timer. Each timer tick pulls a frame through nextFftData, which
 * reads one more line per call and caches parsed frames, then loops over the cache once the file
 * ends. Listeners are held by weak reference with an enabled flag; dispatchFft prunes disabled or
 * collected ones and stops the timer when none remain. startTimer, nextFftData and stopTimer lock
 * this instance, sharing reader, cache and index.
 */
package com.netease.cloudmusic.music.audioeffect

import android.annotation.SuppressLint
import android.util.Log
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.module.player.audioeffect.core.AudioBufferListener
import com.netease.cloudmusic.utils.JsonUtils as JSONUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

class FftDataProvider(private val fftFileName: String = "1661889871148fft.txt") {

    private val tag = FftDataProvider::class.simpleName
    /**
     * Grows by one parsed frame per line read and is never cleared, so after end of file playback
     * cycles over it.
     */
    private val fftDataList = mutableListOf<FFTData>()
    /**
     * Next cache position, wrapped modulo the cache size before each read.
     */
    private var index = 0
    private var reader: BufferedReader? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var running = false

    // 回调监听pair,是否enable
    private val listeners = ConcurrentHashMap<WeakReference<AudioBufferListener>, Boolean>()

    @SuppressLint("TryCatchExceptionError")
    private fun openAssetReader() {
        try {
            // A non-null reader or a filled cache means the file is already open or read, so a
            // restart neither reopens it nor adds frames twice.
            if (reader != null || fftDataList.isNotEmpty()) return
            val start = System.currentTimeMillis()
            val assetManager = ApplicationWrapper.getInstance().assets
            val inputStreamReader = InputStreamReader(assetManager.open(fftFileName))
            reader = BufferedReader(inputStreamReader)
            val middle = System.currentTimeMillis()
            // Only the first line is parsed here; the remaining lines are read one per tick in
            // nextFftData.
            reader?.readLine()?.let {
                val res = JSONUtils.parseObject(it, FFTData::class.java)
                fftDataList.add(res)
                val end = System.currentTimeMillis()
                Log.d(tag, "init time, middle time：${middle - start}, end time:${end - middle}")
            }
        } catch (e: Exception) {
            // Dropping the reader leaves nextFftData nothing to read, so it returns null while the
            // cache is empty.
            reader?.close()
            reader = null
        }
    }

    /**
     * 启动定时器，每30ms分发一帧FFT数据
     */
    @Synchronized
    private fun startTimer() {
        try {
            Log.d(tag, "timer on start")
            // Prevents a second Timer from starting while one is active.
            if (running) return
            timer = Timer()
            timerTask = object : TimerTask() {
                override fun run() {
                    val fftData = nextFftData()
                    fftData?.let {
                        dispatchFft(it.fft.toFloatArray(), it.sampleRate, it.frameRate)
                    }
                }
            }
            running = true
            openAssetReader()
            // Zero delay, 30 ms period (about 33 frames per second); the first run calls
            // nextFftData, which locks this instance and so waits until startTimer returns.
            timer?.schedule(timerTask, 0, 30)
            Log.d(tag, "timer start success")
        } catch (tr: Throwable) {
            Log.e(tag, "timer start error")
        }
    }

    fun dispatchFft(fs: FloatArray?, sampleRate: Int, frameRate: Int) {
        // 主动remove已停用的监听
        listeners.iterator().let {
            while (it.hasNext()) {
                val entry = it.next()
                // Iterator removal is permitted on ConcurrentHashMap even while other threads add
                // listeners.
                if (!entry.value || entry.key.get() == null) it.remove()
            }
        }
        synchronized(this) {
            if (listeners.size == 0) {
                stopTimer()
            }
        }
        for (next in listeners) {
            if (next.value) {
                // 没被释放的直接回调
                next.key.get()?.onBufferReady(fs, sampleRate, frameRate)
            }
        }
    }

    fun setListenerEnabled(bufferListener: AudioBufferListener?, enabled: Boolean) {
        if (bufferListener != null) {
            // 为true表示尚未找到匹配的监听
            var isFind = true
            for (next in listeners.entries) {
                val audioBufferListener = next.key.get()
                // 主动找到，并赋值新的是否生效
                if (audioBufferListener != null && audioBufferListener === bufferListener) {
                    listeners.put(next.key, enabled)
                    isFind = false
                }
            }
            // 没有找到匹配的监听则添加新的回调
            if (isFind) {
                // WeakReference keeps identity equality, so each new reference is a separate key;
                // the scan above is what keeps one entry per listener.
                listeners.put(WeakReference(bufferListener), enabled)
            }
        }
    }

    @Synchronized
    fun nextFftData(): FFTData? {
        // 读到文件末尾或读取失败时关闭reader
        runCatching {
            // A successful add yields true; end of file (null line) or a parse exception yields
            // null and falls to the close below.
            reader?.readLine()?.let {
                fftDataList.add(JSONUtils.parseObject(it, FFTData::class.java))
            }
        }.getOrNull() ?: run {
            reader?.close()
            reader = null
        }
        return if (fftDataList.size > 0) {
            // Example: with 3 cached frames and index 3, index wraps to 0, frame 0 is returned and
            // index becomes 1. While the file is still being read, the cache grows one frame per
            // call, so frames come out in file order.
            index %= fftDataList.size
            fftDataList[index++]
        } else {
            null
        }
    }

    @Synchronized
    fun stopTimer() {
        if (running) {
            running = false
        }
        // A cancelled Timer cannot be reused; since running is now false, the next startTimer
        // builds a new Timer and task.
        timer?.cancel()
        timerTask?.cancel()
    }

    fun updateListener(bufferListener: AudioBufferListener?, enabled: Boolean) {
        if (bufferListener != null) {
            setListenerEnabled(bufferListener, enabled)
            if (enabled) {
                startTimer()
            }
        }
    }
}
