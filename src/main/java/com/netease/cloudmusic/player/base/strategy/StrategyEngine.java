/*
 * Engine contract written in the Java form of Kotlin suspend functions: loadConfig and
 * evaluateRules take a Continuation and return Object, which is either the suspension marker or
 * the result. evaluateRules receives conditions keyed by their RuleType, and getOutputs returns a
 * StrategyOutputs.
 */
package com.netease.cloudmusic.player.base.strategy;

import com.netease.cloudmusic.player.base.strategy.constant.RuleType;
import com.netease.cloudmusic.player.base.strategy.output.StrategyOutputs;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface StrategyEngine {

    /**
     * 加载配置
     *
     * @param config 配置
     */
    Object loadConfig(String config, Continuation<? super Unit> continuation);

    /**
     * 评估规则<br>
     * key为规则类型，value为对应的规则条件
     *
     * @param env 规则环境
     */
    Object evaluateRules(Map<RuleType, ? extends RuleCondition<?>> env, Continuation<? super Unit> continuation);

    StrategyOutputs getOutputs();
}
