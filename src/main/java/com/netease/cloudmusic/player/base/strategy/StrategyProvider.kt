/*
 * Keeps one strategy engine per player engine kind and turns a set of rule conditions into
 * strategy outputs. Each recalculation keys the conditions by rule type and hands the same map to
 * both the NATIVE and FALLBACK engines, which run concurrently. getOutputs then reads NATIVE's
 * outputs, drops to FALLBACK, and finally to StrategyOutputs.DEFAULT when a lookup or result is
 * null. The three recalculate methods differ in whether they load config first, whether they
 * block, and whether they report back through a callback.
 */
package com.netease.cloudmusic.player.base.strategy

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.module.player.log.LoggerHolder
import com.netease.cloudmusic.player.base.strategy.constant.PlayerEngine
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.interpolation.isRunningUnitTest
import com.netease.cloudmusic.player.base.strategy.output.StrategyOutputs
import com.netease.cloudmusic.player.base.strategy.providers.EmptyStrategyProvider
import com.netease.cloudmusic.player.base.strategy.providers.FallbackStrategyProvider
import com.netease.cloudmusic.player.base.strategy.providers.NativeStrategyProvider
import com.netease.cloudmusic.player.base.strategy.providers.NullStrategyProvider
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class StrategyProvider() {
    /**
     * A ConcurrentHashMap, since it is read both from caller threads and from coroutines on
     * Dispatchers.Default; entries are written only in init.
     */
    private val providers = ConcurrentHashMap<PlayerEngine, StrategyEngine>()

    companion object {
        // The engine that getOutputs prefers and that every recalculate method evaluates beside
        // FALLBACK.
        private val defaultType = PlayerEngine.NATIVE
    }

    init {
        providers[PlayerEngine.NATIVE] = NativeStrategyProvider()
        providers[PlayerEngine.JS] = EmptyStrategyProvider()
        providers[PlayerEngine.EDGE_INTELLIGENCE] = NullStrategyProvider()
        providers[PlayerEngine.FALLBACK] = FallbackStrategyProvider()
    }

    fun getOutputs(): StrategyOutputs {
        // The let branch runs when the NATIVE lookup or its outputs are null: it logs a warning
        // naming the target engine, then asks FALLBACK instead.
        val outputs = providers[defaultType]?.getOutputs() ?: let {
            LoggerHolder.getLogger().warn(
                "PlayerStrategyProvider",
                "miss all dynamic strategy provider, try the fallback",
                JSONObject().apply {
                    put("targetEngineType", defaultType.name)
                },
            )
            providers[PlayerEngine.FALLBACK]?.getOutputs()
        }
        // If FALLBACK also gives null, DEFAULT is returned, so callers never receive null.
        return outputs ?: StrategyOutputs.DEFAULT
    }

    /**
     * 以规则类型为键整理输入
     */
    private fun convertRules(inputs: Set<RuleCondition<*>>): MutableMap<RuleType, RuleCondition<*>> =
        mutableMapOf<RuleType, RuleCondition<*>>().also { map ->
            for (input in inputs) {
                // Keyed by getType(), so when two conditions share a type the one iterated last
                // wins; an empty set gives an empty map.
                map[input.getType()] = input
            }
        }

    /**
     * 此方法会拉取配置且计算策略输出
     *
     * @param dynamicKey - 动态配置的path
     * @param fallbackKey - fallback模式的path
     */
    fun recalculateAsync(
        dynamicKey: String?,
        fallbackKey: String?,
        inputs: Set<RuleCondition<*>>,
        callback: ((StrategyOutputs) -> Unit)?,
    ) {
        // Conditions are keyed on the caller's thread before launching, so later additions to or
        // removals from the caller's set do not reach the coroutines.
        val lastInputs = convertRules(inputs)
        GlobalScope.launch(Dispatchers.Default) {
            // coroutineScope waits for both child launches, so the callback below runs only after
            // each engine has loaded and evaluated.
            coroutineScope {
                launch {
                    // A null key becomes an empty string; within one engine, loading finishes
                    // before evaluation starts.
                    providers[defaultType]?.loadConfig(dynamicKey.orEmpty())
                    providers[defaultType]?.evaluateRules(lastInputs)
                }
                launch {
                    providers[PlayerEngine.FALLBACK]?.loadConfig(fallbackKey.orEmpty())
                    providers[PlayerEngine.FALLBACK]?.evaluateRules(lastInputs)
                }
            }
            // Invoked on a Default dispatcher thread, not the caller's thread.
            callback?.invoke(getOutputs())
        }
    }

    /**
     * 此方法不会拉取配置，但会强制计算策略输出
     *
     * [recalculateSync]会阻塞当前线程直到计算完成。
     *
     * 这里也包含非动态的fallback策略。
     *
     * @param inputs - 规则输入
     */
    fun recalculateSync(inputs: Set<RuleCondition<*>>) {
        val lastInputs = convertRules(inputs)
        val start = System.currentTimeMillis()
        // runBlocking holds the caller's thread until both evaluations finish; loadConfig is never
        // called here.
        runBlocking {
            launch { providers[defaultType]?.evaluateRules(lastInputs) }
            launch { providers[PlayerEngine.FALLBACK]?.evaluateRules(lastInputs) }
        }
        // Elapsed milliseconds are logged only outside unit tests.
        if (!isRunningUnitTest()) {
            LogUtil.info("PlayerStrategyProvider", "syncTriggerRecalculate?${System.currentTimeMillis() - start}")
        }
    }

    /**
     * 此方法不拉取配置，只异步重新计算策略
     */
    fun recalculateDynamicOnly(inputs: Set<RuleCondition<*>>) {
        val lastInputs = convertRules(inputs)
        // Returns at once with no callback, so results show up only through a later getOutputs
        // call.
        GlobalScope.launch(Dispatchers.Default) {
            coroutineScope {
                launch { providers[defaultType]?.evaluateRules(lastInputs) }
                launch { providers[PlayerEngine.FALLBACK]?.evaluateRules(lastInputs) }
            }
        }
    }
}
