/*
 * Records the UI duration of each frame from JankStats for one Activity, batches the frames, and
 * either discards each full batch or reports a fluency summary of it. The frame listener stores
 * pooled FPSData objects in frameDataList, and a lock on that list guards the list, the counter
 * and the pool. When the count reaches frameLimit, flushPendingFrames picks between discarding the
 * batch and reportFrames, which copies it and builds a histogram and average on a background
 * Handler thread. Each frame is also passed to checkJank, which compares it with a rolling average
 * and hands slow frames to an analyser. trackActivity must run before onResume and onPause have
 * any effect on JankStats, because the JankStats instance is only created there.
 */
package com.netease.cloudmusic.core.apm.fps

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import androidx.core.util.Pools
import androidx.metrics.performance.FrameData
import androidx.metrics.performance.JankStats
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.framerate.RefreshRateHelper
import com.netease.cloudmusic.core.apm.helper.ApmHelper
import com.netease.cloudmusic.core.apm.helper.ApmPageTracker
import com.netease.cloudmusic.core.apm.model.FPSData
import com.netease.cloudmusic.core.apm.model.LimitedQueue
import com.netease.cloudmusic.core.iapm.trace.IEvilMethodAnalyser
import com.netease.cloudmusic.reportcore.datareport.DataReport
import com.netease.cloudmusic.utils.AppUtils

class FpsMonitor {

    /**
     * Gate checked first by the frame listener; only onResume and onPause change it.
     */
    private var tracking = false
    private var mJankStats: JankStats? = null
    /**
     * Built with 3, the same count checkJank waits for before it averages these durations.
     */
    private val mRecentFrameTimes = LimitedQueue<Long>(3)
    /**
     * Read once when the object is built, so later config changes don't alter the batch size.
     */
    private var frameLimit = APMTrackerImpl.apmConfig.fpsReportFrameLimit
    /**
     * Frames recorded since the last flush. It is read and reset only while holding the
     * frameDataList lock.
     */
    private var frameCounter = 0
    private val frameDataList = ArrayList<FPSData>(APMTrackerImpl.apmConfig.fpsReportFrameLimit + 10)
    /**
     * Default of about 1e9/60 ns, the interval at 60 Hz. trackActivity replaces it with the real
     * display interval.
     */
    private var frameIntervalNanos = 16666667L
    private var pageName: String = ""

    /**
     * Capacity equals the batch size, so one full batch can be recycled. release sets it to null;
     * after that, acquire falls back to new FPSData and release calls are skipped.
     */
    private var dataPool: Pools.Pool<FPSData>? =
        Pools.SimplePool(APMTrackerImpl.apmConfig.fpsReportFrameLimit)
    /**
     * Lazy, so the thread starts only on the first report or on release.
     */
    private val handlerLazy = lazy {
        HandlerThread("fps_thread").let {
            it.start()
            Handler(it.looper)
        }
    }

    companion object {}


    /**
     * Each value is an index into the fluency array, which has five slots (0..4).
     */
    enum class DroppedFrameLevel(val value: Int) {
        DROPPED_FROZEN(4),
        DROPPED_HIGH(3),
        DROPPED_MIDDLE(2),
        DROPPED_NORMAL(1),
        DROPPED_BEST(0)
    }


    private val frameListener =
        JankStats.OnFrameListener { frameData: FrameData ->
            if (!tracking) {
                return@OnFrameListener
            }
            val jankFrameData = frameData
            val frameStartNanos = jankFrameData.frameStartNanos
            val frameDurationUiNanos = jankFrameData.frameDurationUiNanos
            val currentCount: Int
            // Pool access happens inside this lock too, because the report thread releases objects
            // into the same pool.
            synchronized(frameDataList) {
                val timeData = dataPool?.acquire() ?: FPSData()
                timeData.frameStartNanos = frameStartNanos
                timeData.frameDurationUiNanos = frameDurationUiNanos
                frameDataList.add(timeData)
                frameCounter++
                currentCount = frameCounter
            }
            // currentCount was captured inside the lock, so this check includes the frame just
            // added.
            if (currentCount >= frameLimit) {
                flushPendingFrames()
            }
            checkJank(frameDurationUiNanos, frameStartNanos)
        }

    private fun checkJank(frameDuration: Long, frameStartNanos: Long) {
        if (!APMTrackerImpl.apmConfig.monitorJankEnable) {
            return
        }
        // Frames shorter than the fallback interval never enter the rolling queue.
        if (frameDuration < RefreshRateHelper.frameIntervalFallback) {
            return
        }

        val recentFrameTimes = mRecentFrameTimes
        recentFrameTimes.add(frameDuration)
        // At 60 Hz the base starts at 33,333,334 ns. If the last three frames are 20, 25 and 30 ms
        // (this frame included), avg = 2*75/3 = 50 ms, so only a frame over 50 ms, or over the
        // jank threshold, triggers analysis.
        var baseAvg = 2 * frameIntervalNanos
        val frameCount = 3
        if (recentFrameTimes.size >= frameCount) {
            var total: Long = 0
            for (t in recentFrameTimes) {
                total += t
            }
            val avg = 2 * total / frameCount // 相比平均间隔扩大2倍
            if (avg > baseAvg) {
                baseAvg = avg
            }
        }

        // 当前帧耗时超过基准时长，或超过卡顿阈值时，
        // 开始一次记录
        if (frameDuration > baseAvg
            || frameDuration > RefreshRateHelper.jankThresholdNanos
        ) {
            // Duration is logged in milliseconds.
            ApmHelper.instance.logError("isJank Please report this issue，耗时" + frameDuration / 1000000)
            val traceAnalyser: IEvilMethodAnalyser? = ServiceFacade.get(IEvilMethodAnalyser::class.java)
            traceAnalyser?.doAnalyse(frameStartNanos, frameDuration, pageName)
        }
    }


    /**
     * The sampling rate comes from config, but an Int entry in the whitelist for the current oid
     * overrides it. An entry of any other type is ignored.
     */
    private fun shouldReport(): Boolean {
        if (!APMTrackerImpl.apmConfig.monitorFPSEnable) {
            return false
        }
        if (AppUtils.isDebuggable()) {
            return false
        }
        //白名单保留
        var fpsReportRate = APMTrackerImpl.apmConfig.fpsReportRate
        val whiteList: JSONObject = APMTrackerImpl.mOidWhiteList
        val currentOid = ApmPageTracker.currentOid
        if (whiteList.containsKey(currentOid)) {
            val obj = whiteList[currentOid]
            fpsReportRate = when (obj) {
                is Int -> obj
                else -> fpsReportRate
            }
        }
        return ApmHelper.instance.shouldSample(fpsReportRate)
    }

    /**
     * The discard path still returns every object to the pool and resets the counter, so the next
     * batch starts empty.
     */
    private fun flushPendingFrames() {
        if (shouldReport()) {
            reportFrames()
        } else {
            synchronized(frameDataList) {
                for (data in frameDataList) {
                    dataPool?.release(data)
                }
                frameDataList.clear()
                frameCounter = 0
            }
        }
    }

    private fun reportFrames() {
        // The batch is copied under the lock, so new frames can keep arriving while the copy is
        // processed on the handler thread.
        val list = ArrayList<FPSData>(frameDataList.size + 10)
        val mCounter: Int
        synchronized(frameDataList) {
            list.addAll(frameDataList)
            frameDataList.clear()
            mCounter = frameCounter
            frameCounter = 0
        }

        getHandler().post {
            var remainCount = 0
            var totalDuration = 0L
            var totalTime: Long
            val fluency = LongArray(DroppedFrameLevel.values().size)
            for (data in list) {
                remainCount++
                classifyFrame(data, fluency)
                // Each frame counts as at least one interval, so an 8 ms frame at 60 Hz adds 16.67
                // ms to the total.
                totalTime = frameIntervalNanos.coerceAtLeast(data.frameDurationUiNanos)
                totalDuration += totalTime
            }
            synchronized(frameDataList) {
                for (data in list) {
                    dataPool?.release(data)
                }
            }
            // The average is in nanoseconds. When the counter is zero, no report is built, which
            // avoids dividing by zero.
            if (mCounter != 0 && remainCount == mCounter) {
                val averageTime = totalDuration / mCounter
                ApmHelper.instance.logError("averageTime :$averageTime")
                if (averageTime == 0L) {
                    return@post
                }
                val map: MutableMap<String, Any> = HashMap()
                map["page"] = pageName
                map["status"] = "Normal"
                map["type"] = "Fluency"
                map["category"] = "Perf"
                map["foreground"] = "yes"
                map["isHighFrame"] = RefreshRateHelper.isHighRefresh
                map["deviceFps"] = RefreshRateHelper.refreshRate
                // Divided by 1000, so this is in microseconds. frameTotalTime below is divided by
                // 1e6, so it is in milliseconds.
                map["singleFrameTime"] = averageTime / 1000
                map["bestTimes"] = fluency[DroppedFrameLevel.DROPPED_BEST.value]
                map["normalTimes"] = fluency[DroppedFrameLevel.DROPPED_NORMAL.value]
                map["middleTimes"] = fluency[DroppedFrameLevel.DROPPED_MIDDLE.value]
                map["highTimes"] = fluency[DroppedFrameLevel.DROPPED_HIGH.value]
                map["frozenTimes"] = fluency[DroppedFrameLevel.DROPPED_FROZEN.value]
                map["frameTotalTime"] = totalDuration / 1000000
                map["frameCount"] = mCounter
                val report = DataReport.getInstance()
                val sequence = report?.sequence ?: ""
                // Extra fields stored for the current report sequence are merged last and
                // overwrite keys with the same name.
                if (sequence.isNotEmpty()) {
                    val map1: Map<String, Any>? = FPSDispatcher.mExtraMap[sequence] as Map<String, Any>?
                    if (!map1.isNullOrEmpty()) {
                        map.putAll(map1)
                    }
                }
                APMTrackerImpl.log("APM.DropFrameSample", map)
            }
        }
    }

    /**
     * Example: with a 16.67 ms interval, a 40 ms frame gives ratio 2.4, and truncation gives
     * droppedCount 1. The limits are checked from the highest down, and the first one reached
     * picks the bucket.
     */
    private fun classifyFrame(data: FPSData, fluency: LongArray) {
        val ratio = data.frameDurationUiNanos.toFloat() / frameIntervalNanos
        var droppedCount = (ratio - 1).toLong()
        if (droppedCount >= APMTrackerImpl.apmConfig.fpsHighLimit) {
            fluency[DroppedFrameLevel.DROPPED_FROZEN.value]++
        } else if (droppedCount >= APMTrackerImpl.apmConfig.fpsMiddleLimit) {
            fluency[DroppedFrameLevel.DROPPED_HIGH.value]++
        } else if (droppedCount >= APMTrackerImpl.apmConfig.fpsNormalLimit) {
            fluency[DroppedFrameLevel.DROPPED_MIDDLE.value]++
        } else if (droppedCount >= APMTrackerImpl.apmConfig.fpsBestLimit) {
            fluency[DroppedFrameLevel.DROPPED_NORMAL.value]++
        } else {
            fluency[DroppedFrameLevel.DROPPED_BEST.value]++
        }
    }

    /**
     * On API 18+ quitSafely lets messages that are already due still run. After this, frames from
     * the pool are no longer recycled and any pending batch is dropped.
     */
    fun release(activity: Activity) {
        mJankStats = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getHandler().looper.quitSafely()
        } else {
            getHandler().looper.quit()
        }
        frameDataList.clear()
        dataPool = null
    }

    /**
     * Before trackActivity has created JankStats, only the local gate changes here.
     */
    fun onPause(page: Activity) {
        mJankStats?.isTrackingEnabled = false
        tracking = false
    }

    fun onResume(activity: Activity) {
        mJankStats?.isTrackingEnabled = true
        tracking = true
    }

    /**
     * JankStats is created at most once, and only when the decor view exists and the refresh rate
     * is exactly 60, 90 or 120. Otherwise no frames are recorded, although pageName and the frame
     * interval are still updated.
     */
    fun trackActivity(activity: Activity) {
        pageName = activity.javaClass.name
        val window = activity.window

        window.peekDecorView()?.let {
            frameIntervalNanos = RefreshRateHelper.getFrameIntervalNanos(activity)
            val refreshRate = RefreshRateHelper.refreshRate
            if ((refreshRate == 60L || refreshRate == 90L || refreshRate == 120L)) {
                if (mJankStats == null) {
                    mJankStats = JankStats.createAndTrack(window, frameListener)
                }
            }
        }
    }

    private fun getHandler(): Handler {
        return handlerLazy.value
    }


}
