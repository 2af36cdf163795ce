/*
 * Drives the player cache strategy. init always installs a default strategy. When the
 * cache-strategy switch is on, init also configures the strategy manager on the player handler and
 * starts a repeating cache-clear timer on a private HandlerThread. Each song change records the
 * scene, triggers a strategy recalculation, and then refreshes the loop interval. A one-shot task
 * asks the strategy about "coldStart" two minutes after init. release stops the timer and quits
 * the thread.
 */
package com.netease.cloudmusic.module.player.cachestrategy

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.module.player.PlayerLog
import com.netease.cloudmusic.module.player.asset.AssetReader
import com.netease.cloudmusic.module.player.strategy.bridge.PlayerStrategyManager as PlayerStrategyConfig
import com.netease.cloudmusic.module.player.status.StrategyCacheFacade
import com.netease.cloudmusic.module.player.strategy.DefaultCacheStrategy
import com.netease.cloudmusic.module.player.strategy.DynamicAudioPlayerStrategy
import com.netease.cloudmusic.module.player.datasource.IDataSource
import com.netease.cloudmusic.module.player.special.CacheStrategyHelper
import com.netease.cloudmusic.module.player.special.PlayReporter
import com.netease.cloudmusic.module.player.special.ProcessUtils
import com.netease.cloudmusic.module.player.special.StrategyReporter
import com.netease.cloudmusic.player.base.strategy.cache.PlayMode
import com.netease.cloudmusic.player.base.strategy.cache.PlayerStrategyInfo
import com.netease.cloudmusic.player.base.strategy.cache.PlayerStrategyManager
import com.netease.cloudmusic.service.IPlayService
import com.netease.cloudmusic.utils.AppUtils

class CacheStrategyManager constructor(
    private val iPlayService: IPlayService,
    private val iAudioCacheStrategy: PlayerStrategyInfo
) {

    /**
     * Starts at 5000 and is refreshed from the general params after each song change. It is only
     * read by the debug log in triggerStrategy, which may run on another thread.
     */
    @Volatile
    private var loopInterval = 5000L

    @Volatile
    private var lastSongChangeTime = 0L

    private val handlerThread = HandlerThread("AudioStrategyHandler").apply {
        start()
    }

    private val handler = object : Handler(handlerThread.looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // message 2: periodic cache clear
                2 -> scheduleCacheClear()
            }
        }
    }

    /**
     * 调度缓存清理
     */
    @SuppressLint("ForbidDeprecatedUsageError", "CheckResult")
    private fun scheduleCacheClear() {
        // Clearing pending copies first keeps at most one timer message queued. This holds even
        // though this method is called both from init's player-handler task and from this handler.
        handler.removeMessages(2)
        // If the switch is off or no query is available, nothing is re-posted, so the timer chain
        // stops.
        if (!CacheStrategyHelper.instance.isCacheStrategyOpen()) return
        System.currentTimeMillis()
        val query = PlayerStrategyManager.queryCacheStrategy() ?: return
        val clearInterval = query.cacheClearParam.clearInterval
        PlayerStrategyManager.getStrategy()?.shouldTrigger("timer")
        // A non-positive interval also ends the chain. For example, 0 stops it, while 60000 runs
        // the check again one minute later.
        if (clearInterval <= 0L) {
            return
        }
        handler.sendEmptyMessageDelayed(2, clearInterval)
    }

    @SuppressLint("ForbidDeprecatedUsageError", "CheckResult")
    private fun triggerStrategy(triggerScope: PlayMode) {
        val startTime = System.currentTimeMillis()
        // LOOP recalculates with false and no reporter. Every other scope passes true and
        // TimingReporter.
        if (triggerScope == PlayMode.LOOP) {
            PlayerStrategyManager.triggerStrategyRecalculate(triggerScope, false)
        } else {
            PlayerStrategyManager.triggerStrategyRecalculate(triggerScope, true, TimingReporter)
        }
        if (AppUtils.isDebuggable()) {
            LogUtil.log("PlayerStrategyManager", "triggerStrategy?TotalTime=" + (System.currentTimeMillis() - startTime) + "&ts=" + triggerScope.label + "&loopTime=" + loopInterval)
        }
    }

    fun release() {
        // Pending messages are removed before the looper quits. Messages sent after the quit are
        // not delivered.
        handler.removeMessages(2)
        handlerThread.quit()
    }

    fun init() {
        PlayerStrategyManager.setStrategy(DefaultCacheStrategy())
        val isStrategyOpen = CacheStrategyHelper.instance.isCacheStrategyOpen()
        // General mode is always disabled here, and the strategy's enabled state follows the
        // switch.
        PlayerStrategyManager.setGeneralEnabled(false)
        PlayerStrategyManager.setStrategyEnabled(isStrategyOpen)
        if (isStrategyOpen) {
            // scheduleCacheClear is called last, so the first timer tick runs only after the
            // cache, params and strategy have been set.
            iPlayService.runOnPlayerHandler(Runnable {
                val readAsset = AssetReader.readAsset(
                    ApplicationWrapper.getInstance(),
                    "default_cache_strategy_schema.json"
                )
                PlayerStrategyManager.setPlayerStrategyCache(
                    PlayerStrategyConfig.getStrategyString("playerStrategyCacheChannelCode"),
                    PlayerStrategyConfig.getStrategyValue("playerCacheStrategyCode"),
                    PlayerStrategyConfig.cachePath,
                    readAsset,
                    {
                        val reportData = HashMap<String, String>()
                        PlayReporter.reportPlay("LingQuEmpty", reportData)
                    })
                PlayerStrategyManager.setParams(StrategyCacheFacade.createStrategyCache())
                // Replaces the plain DefaultCacheStrategy installed at the start of init.
                PlayerStrategyManager.setStrategy(DynamicAudioPlayerStrategy(DefaultCacheStrategy()))
                PlayerStrategyManager.setCacheStrategy(this.iAudioCacheStrategy)
                scheduleCacheClear()
            })
            // This runs once, 120000 ms after init.
            iPlayService.runOnPlayerHandlerDelay(ColdStartCheckTask, 120000)
        }
    }

    /**
     * The source is ignored; any release clears the facade cache.
     */
    fun onSourceRelease(source: IDataSource<*>?) {
        StrategyCacheFacade.clearCache()
    }

    fun onSourceChanged(source: IDataSource<*>?, force: Boolean) {
        val bizMusicMeta = source?.bizMusicMeta
        StrategyCacheFacade.putScene(
            AudioStrategySceneHelper.INSTANCE.getSceneName(
                if (bizMusicMeta is MusicInfo) {
                    bizMusicMeta
                } else null
            )
        )
        lastSongChangeTime = System.currentTimeMillis()
        // The recalculation runs before loopInterval is refreshed, so its debug log shows the
        // previous interval.
        triggerStrategy(PlayMode.CHANGE_SONG)
        loopInterval = PlayerStrategyManager.getGeneralParams().loopInterval
    }

    /**
     * totalTime is the sum of the two timings, so 3 and 7 are reported with totalTime 10.
     */
    private object TimingReporter : (Long, Long) -> Unit {
        override fun invoke(genInputTime: Long, calculateTime: Long) {
            StrategyReporter.reportCalculate(
                hashMapOf(
                    Pair("genInputTime", genInputTime),
                    Pair("calculateTime", calculateTime),
                    Pair("totalTime", (genInputTime + calculateTime))
                )
            )
        }
    }

    private object ColdStartCheckTask : Runnable {
        override fun run() {
            // The switch is checked again when the task runs, since it may have changed during the
            // two-minute delay.
            if (!CacheStrategyHelper.instance.isCacheStrategyOpen()) {
                return
            }
            val shouldTrigger = PlayerStrategyManager.getStrategy()?.shouldTrigger("coldStart")
            PlayerLog.impl.logRaw("PlayService", "冷启2min后尝试触清理缓存/pid=${ProcessUtils.mainPid},result=$shouldTrigger")
        }
    }

    companion object

}
