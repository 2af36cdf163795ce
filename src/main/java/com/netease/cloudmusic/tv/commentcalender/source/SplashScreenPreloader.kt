/*
 * Runs at most one early splash-screen request and hands its result to one consumer. startPreload
 * checks the allow gates, records the start time and launches the request on the IO dispatcher.
 * awaitPreloadOrFallback takes the pending job and clears it under the shared lock, so each
 * preload is used once and later calls go to the fallback. startPreload must run before the loader
 * awaits, or that load will not use the preload.
 */
package com.netease.cloudmusic.tv.commentcalender.source

import android.os.SystemClock
import android.util.Log
import com.netease.cloudmusic.CloudMusicApplication
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.activity.remoteconfig.LaunchSourceRemoteConfig
import com.netease.cloudmusic.tv.ui.DeviceInfo
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.bootspeed.BootSpeedAbUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

/**
 * 开屏页数据预加载单例
 */
object SplashScreenPreloader {
    /**
     * A null value means that no preload is pending or that it has already been taken.
     */
    @Volatile
    private var preloadJob: Deferred<ApiResult<JSONObject>?>? = null

    /**
     * Holds an elapsedRealtime value, so it is compared only against that clock.
     */
    @Volatile
    private var preloadStartTime: Long = 0L

    private val lock = Any()

    private val apiService by lazy {
        RetrofitProvider.createDefaultRetrofit().create(SplashScreenApi::class.java)
    }

    /**
     * If any gate matches, no preload starts and every later await goes straight to the fallback.
     */
    private fun isPreloadAllowed(): Boolean {
        if (LaunchSourceRemoteConfig.notShowLaunchSource()) return false
        if (DeviceInfo.isHuawei()) return false
        if (BootSpeedAbUtils.isGroupT2()) return false
        if (AppUtils.isBelowLollipop()) return false
        return true
    }

    /**
     * 消费预加载结果，没有则走原逻辑兜底。预加载成功直接返回结果；预加载失败或不存在则走兜底。
     * 预加载发起超过 30 秒则走兜底（超时阈值）。
     */
    suspend fun awaitPreloadOrFallback(
        fallback: suspend () -> ApiResult<JSONObject>?,
    ): ApiResult<JSONObject>? {
        val job: Deferred<ApiResult<JSONObject>?>?
        synchronized(lock) {
            // Taking the job and clearing it together means that two consumers cannot both await
            // the same preload.
            job = preloadJob
            preloadJob = null
        }
        job ?: return fallback()
        // For example, a preload started at 10_000 and taken at 45_000 has run for 35_000 ms,
        // which is more than 30_000, so the fallback runs and the preload's result is dropped.
        if (SystemClock.elapsedRealtime() - preloadStartTime > 30_000L) {
            Log.e("LaunchSpeed", "splash_preload expired, fallback to remote")
            return fallback()
        }
        // Any failure while awaiting becomes null and counts as a miss; the async body already
        // turns request errors into null.
        val result = runCatching { job.await() }.getOrNull()
        val startTime = CloudMusicApplication.sStartTime
        Log.e(
            "LaunchSpeed",
            "splash_preload_${if (result != null) "hit" else "miss"} at +${System.currentTimeMillis() - startTime}ms"
        )
        return result ?: fallback()
    }

    /**
     * 启动预加载。尚未被消费的预加载存在时不会重复发起请求。
     * 不解析任何字段，仅保存原始 JSONObject，由调用方自行解析。
     */
    fun startPreload() {
        if (!isPreloadAllowed()) return
        synchronized(lock) {
            // A pending job that has not been taken blocks a second request; once it is taken, a
            // new preload can start.
            if (preloadJob != null) return
            preloadStartTime = SystemClock.elapsedRealtime()
            val startTime = CloudMusicApplication.sStartTime
            Log.e(
                "LaunchSpeed",
                "splash_preload_start at +${System.currentTimeMillis() - startTime}ms"
            )
            // GlobalScope keeps the request independent of any screen's lifecycle.
            preloadJob = GlobalScope.async(Dispatchers.IO) {
                try {
                    val resp = apiService.getSplashScreenSrc()
                    resp
                } catch (e: Throwable) {
                    IotLogger.log("SplashScreenPreloader", "preload failed: ${e.message}")
                    null
                }
            }
        }
    }
}
