/*
 * Picks player and cache strategies by feeding playback state into two strategy providers and
 * exposing their outputs to the player. setParams stores the current PlaybackCache, and
 * triggerStrategyRecalculate turns its key-value map into typed rule conditions and recalculates
 * engine. getGeneralParams reads engine's outputs when general params are enabled.
 * setPlayerStrategyCache loads a strategy config file into cacheEngine asynchronously and records
 * which strategy code is active, and queryCacheStrategy reads the resulting cache decision.
 * isStrategyEnabled gates the cache path: while it is false, queries return null and the recorded
 * code falls back to the native one.
 */
package com.netease.cloudmusic.player.base.strategy.cache

import android.text.TextUtils
import com.netease.cloudmusic.module.player.log.LoggerHolder
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.StrategyGeneralParams
import com.netease.cloudmusic.player.base.strategy.StrategyMarker
import com.netease.cloudmusic.player.base.strategy.StrategyProvider
import com.netease.cloudmusic.player.base.strategy.constant.StrategyAction
import com.netease.cloudmusic.player.base.strategy.cache2.PlaybackCache
import com.netease.cloudmusic.player.base.strategy.output.CacheStrategy
import com.netease.cloudmusic.player.base.strategy.output.StrategyOutputs
import com.netease.cloudmusic.player.base.strategy.param.ActivitySongRule2
import com.netease.cloudmusic.player.base.strategy.param.AudioTypeParam
import com.netease.cloudmusic.player.base.strategy.param.BackgroundRule
import com.netease.cloudmusic.player.base.strategy.param.BufferPercentRule2
import com.netease.cloudmusic.player.base.strategy.param.ChangeSongNumParam
import com.netease.cloudmusic.player.base.strategy.param.DateRule2
import com.netease.cloudmusic.player.base.strategy.param.InPlaylistRule2
import com.netease.cloudmusic.player.base.strategy.param.LikeRule
import com.netease.cloudmusic.player.base.strategy.param.NetQualityRule2
import com.netease.cloudmusic.player.base.strategy.param.NetStatusParam
import com.netease.cloudmusic.player.base.strategy.param.NpuRule
import com.netease.cloudmusic.player.base.strategy.param.PowerSavingRule2
import com.netease.cloudmusic.player.base.strategy.param.PreloadRule2
import com.netease.cloudmusic.player.base.strategy.param.ProgressRule2
import com.netease.cloudmusic.player.base.strategy.param.QualityParam
import com.netease.cloudmusic.player.base.strategy.param.SceneParam
import com.netease.cloudmusic.player.base.strategy.param.TimeRule2
import com.netease.cloudmusic.player.base.strategy.param.WaitNumParam
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.ToastUtils
import java.io.File

/**
 * Two separate providers. engine feeds getGeneralParams and is the only one
 * triggerStrategyRecalculate touches. cacheEngine is recalculated only by setPlayerStrategyCache
 * and read only by queryCacheStrategy.
 */
object PlayerStrategyManager {
    /**
     * Created on first access; Kotlin's default lazy is synchronized, so concurrent first calls
     * still build a single instance.
     */
    private val engine by lazy { StrategyProvider() }

    /**
     * 独立缓存策略相关实例
     */
    private val cacheEngine by lazy { StrategyProvider() }


    /**
     * 默认的原生缓存策略代号
     */
    val nativeStrategyCode = "nativeV2"

    /**
     * Only setGeneralEnabled writes this, and it decides whether getGeneralParams reads engine at
     * all.
     */
    private var generalParamsEnabled = false

    /**
     * Set only through setStrategyEnabled. When false, collectStrategies returns nothing,
     * queryCacheStrategy returns null and setPlayerStrategyCache resets the code without touching
     * cacheEngine; getGeneralParams and triggerStrategyRecalculate do not check it.
     */
    @JvmStatic
    var isStrategyEnabled = false
        private set

    /**
     * Plain holder for the value passed to setStrategy; within this object only getStrategy reads
     * it.
     */
    private var currentPlayerStrategy: CacheDecider? = null

    /**
     * Plain holder for the value passed to setCacheStrategy; within this object only
     * getCacheStrategy reads it.
     */
    private var currentCacheStrategy: PlayerStrategyInfo? = null

    /**
     * Written only by setPlayerStrategyCache: nativeStrategyCode while strategies are disabled,
     * the passed code on the normal path, or dynamicNativeDefault when the code is empty or its
     * file is missing. Example: enabled, code A, file absent gives dynamicNativeDefault.
     */
    var currentStrategyCode = nativeStrategyCode
        private set

    /**
     * 当前播放参数，由 setParams 设置
     */
    private var params: PlaybackCache? = null

    /**
     * Nothing is recalculated here; the new value applies from the next query or
     * setPlayerStrategyCache call.
     */
    @JvmStatic
    fun setStrategyEnabled(enabled: Boolean) {
        isStrategyEnabled = enabled
    }

    @JvmStatic
    fun getStrategy(): CacheDecider? = currentPlayerStrategy

    @JvmStatic
    fun setStrategy(strategy: CacheDecider) {
        currentPlayerStrategy = strategy
    }

    @JvmStatic
    fun getCacheStrategy(): PlayerStrategyInfo? = currentCacheStrategy

    @JvmStatic
    fun setCacheStrategy(iCacheStrategy: PlayerStrategyInfo) {
        currentCacheStrategy = iCacheStrategy
    }

    /**
     * Takes effect on the next getGeneralParams call; engine is not recalculated here.
     */
    @JvmStatic
    fun setGeneralEnabled(enabled: Boolean) {
        generalParamsEnabled = enabled
    }

    @JvmStatic
    @Synchronized
    fun getGeneralParams(): StrategyGeneralParams =
        if (!generalParamsEnabled) {
            // When general params are off, every read returns the default, and engine is not
            // touched.
            StrategyGeneralParams.DEFAULT
        } else {
            engine.getOutputs().generalParams
        }

    /**
     * Reads the provider outputs once and returns one marker per requested action, in the same
     * order as actions.
     */
    private fun collectStrategies(provider: StrategyProvider, actions: List<StrategyAction>): List<StrategyMarker> {
        val collected = mutableListOf<StrategyMarker>()
        // Returning before getOutputs means a disabled manager never creates or reads the lazy
        // provider from this path.
        if (!isStrategyEnabled) return collected

        val outputs = provider.getOutputs()
        for (action in actions) {
            collected.add(outputs.getStrategy(action))
        }
        return collected
    }

    /**
     * Only debuggable builds show the toast; in other builds a wrongly typed value is dropped with
     * no trace.
     */
    private fun logTypeError(tag: String) {
        if (AppUtils.isDebuggable()) {
            ToastUtils.show3("$tag value type is error")
        }
    }

    /**
     * Maps each known key of params.cache to its typed rule condition, checking the boxed runtime
     * type exactly: a progress stored as Double or a date stored as Int is rejected, not
     * converted, and unlisted keys are ignored. Example: {progress=0.5f, bufferPercent=80L} yields
     * ProgressRule2(0.5f), bufferPercent fails the Int check and toasts in debug, and with the two
     * id params the set holds three entries. A null params gives an empty set.
     */
    private fun buildStrategyInputs(params: PlaybackCache?): Set<RuleCondition<*>> {
        val startTime = System.currentTimeMillis()
        val result = mutableSetOf<RuleCondition<*>>()
        if (params != null) {
            val iParamMap = params.cache
            iParamMap.entries.forEach continuing@{ entry ->
                val value = entry.value
                val tag = entry.key
                // Text form of the key, used only in the debug toast; a null key matches no branch
                // below.
                val tagKey = tag?.toString() ?: ""
                // Map keys are unique, so each branch adds at most one condition to the set.
                when (tag) {
                    "netStatus" -> {
                        if (value is String) {
                            result.add(NetStatusParam(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "isActiveSong" -> {
                        if (value is Boolean) {
                            result.add(ActivitySongRule2(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "progress" -> {
                        if (value is Float) {
                            result.add(ProgressRule2(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "isPreload" -> {
                        if (value is Boolean) {
                            result.add(PreloadRule2(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "netQuality" -> {
                        if (value is Int) {
                            result.add(NetQualityRule2(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "bufferPercent" -> {
                        if (value is Int) {
                            result.add(BufferPercentRule2(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "inPlaylist" -> {
                        if (value is Boolean) {
                            result.add(InPlaylistRule2(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "backStatus" -> {
                        if (value is Boolean) {
                            result.add(BackgroundRule(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "date" -> {
                        if (value is Long) {
                            result.add(DateRule2(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "npu" -> {
                        if (value is Boolean) {
                            result.add(NpuRule(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "time" -> {
                        if (value is Long) {
                            result.add(TimeRule2(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "isLike" -> {
                        if (value is Boolean) {
                            result.add(LikeRule(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "scene" -> {
                        if (value is String) {
                            result.add(SceneParam(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "quality" -> {
                        if (value is String) {
                            result.add(QualityParam(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "audioType" -> {
                        if (value is String) {
                            result.add(AudioTypeParam(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }

                    "powerSaving" -> {
                        if (value is Boolean) {
                            result.add(PowerSavingRule2(value))
                        } else {
                            logTypeError(tagKey)
                        }
                    }
                }
            }

            // These two are added whenever params is non-null, whatever the map holds. The lambdas
            // capture this PlaybackCache instance, not one set later by setParams.
            result.add(ChangeSongNumParam { startId ->
                params.toOnlineId(startId)
            })

            result.add(WaitNumParam { startId ->
                params.toOfflineId(startId)
            }
            )

            val parseTime = System.currentTimeMillis() - startTime
            val params =
                "transformIParamToIStrategyInput#params=$iParamMap&time=$parseTime"
        }
        return result
    }

    /**
     *  通知有重要状态更新
     */
    @JvmStatic
    fun triggerStrategyRecalculate(
        source: PlayMode,
        isSync: Boolean = false,
        result: ((parseTime: Long, calculateTime: Long) -> Unit)? = null
    ) {
        // Only the sync path times its two phases, reports them through result and writes a log
        // line; the other path calls recalculateDynamicOnly with the same inputs and never invokes
        // result.
        if (isSync) {
            val startTime = System.currentTimeMillis()
            // params is read at call time. Before setParams has run, the inputs are empty.
            val inputs = buildStrategyInputs(params)
            // parseTime covers input building only, and calculateTime below covers only
            // engine.recalculateSync, so a caller can tell which phase took the time.
            val parseTime = System.currentTimeMillis() - startTime

            val startTime2 = System.currentTimeMillis()
            engine.recalculateSync(inputs)
            val calculateTime = System.currentTimeMillis() - startTime2
            // Invoked on the calling thread after recalculateSync returns; a null callback is
            // simply skipped.
            result?.invoke(parseTime, calculateTime)

            val startTime3 = System.currentTimeMillis()
            val score =
                "PlayerStrategyManager/triggerStrategyRecalculate?isSync=${isSync}&time=${System.currentTimeMillis() - startTime3}"
            LoggerHolder.getInstance().log("PlayerStrategyManager", score)

        } else {
            val inputs = buildStrategyInputs(params)
            engine.recalculateDynamicOnly(inputs)
        }
    }

    /**
     * 查询当前缓存策略
     */
    fun queryCacheStrategy(): CacheStrategy? {

        // Returning here skips building the action list; collectStrategies would also return an
        // empty list in this state.
        if (!isStrategyEnabled) {
            return null
        }
        // With one action requested and strategies enabled, the list holds exactly one marker.
        val cacheStrategyList = collectStrategies(cacheEngine, listOf(StrategyAction.CACHE))
        if (cacheStrategyList.isNotEmpty()) {
            // as? yields null when the CACHE marker is not a CacheStrategy, so callers get null
            // both when disabled and when the output has another type.
            return cacheStrategyList[0] as? CacheStrategy
        }

        return null
    }

    /**
     * 设置缓存策略
     */
    fun setPlayerStrategyCache(
        cacheChannelCode: String,
        cacheStrategyCode: String,
        savePath: String,
        defaultStrategy: String,
        reportAction: (() -> Unit),
    ) {
        // Disabled: restores the native code and leaves cacheEngine and reportAction untouched.
        if (!isStrategyEnabled) {
            currentStrategyCode = nativeStrategyCode
            return
        }
        // Set before the file check so the fallback branch below can overwrite it.
        currentStrategyCode = cacheStrategyCode
        val file = File(savePath)
        val jobIfSuccess: (outputs: StrategyOutputs) -> Unit = {
            val cacheStrategy = it.getStrategy(StrategyAction.CACHE) as? CacheStrategy
        }
        // Fallback: an empty code or a missing file switches the code to dynamicNativeDefault,
        // calls reportAction once before starting the recalculation, and passes null in place of
        // config text alongside defaultStrategy.
        if (TextUtils.isEmpty(cacheStrategyCode) || !file.exists()) {
            currentStrategyCode = "dynamicNativeDefault"
            reportAction()
            cacheEngine.recalculateAsync(null, defaultStrategy, emptySet(), jobIfSuccess)
        } else {
            // readText loads the whole file on the caller's thread before the async recalculation
            // starts; an I/O error here is thrown to the caller and skips the log below.
            cacheEngine.recalculateAsync(file.readText(), defaultStrategy, emptySet(), jobIfSuccess)
        }
        val params =
            "PlayerStrategyManager/setPlayerStrategyCacheJSON?ChannelCode=$cacheChannelCode&strategyCode=$cacheStrategyCode"
        // Reached on both branches, and it logs the requested code, not the fallback code that may
        // now be current.
        LoggerHolder.getInstance().log("PlayerStrategyManager", params)
    }

    /**
     * Only stores the reference; nothing is recalculated until triggerStrategyRecalculate runs and
     * reads the map at that point. Passing null makes the next recalculation use an empty input
     * set.
     */
    fun setParams(params: PlaybackCache?) {
        this.params = params
    }
}
