/*
 * Implements StrategyEngine by turning a config string into a StrategySchema on Dispatchers.IO. It
 * then evaluates rule inputs against that schema and stores the result, which getOutputs returns.
 * evaluateRules depends on a prior loadConfig call. The schema and outputs fields carry state
 * between the three methods.
 */
package com.netease.cloudmusic.player.base.strategy.providers

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.module.player.log.LoggerHolder
import com.netease.cloudmusic.player.base.strategy.RuleCondition
import com.netease.cloudmusic.player.base.strategy.StrategyEngine
import com.netease.cloudmusic.player.base.strategy.StrategySchema
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.interpolation.isRunningUnitTest
import com.netease.cloudmusic.player.base.strategy.output.StrategyOutputs
import com.netease.cloudmusic.player.base.strategy.parser.StrategySchemaParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NativeStrategyProvider : StrategyEngine {

    companion object

    /**
     * Filled by loadConfig and read by evaluateRules, and null until a config is parsed.
     */
    private var schema: StrategySchema? = null
    /**
     * Holds the latest calc result, and is null before evaluation or when no strategy matched the
     * inputs.
     */
    private var outputs: StrategyOutputs? = null

    override fun getOutputs(): StrategyOutputs? {
        return outputs
    }

    @SuppressLint("CheckResult", "ForbidDeprecatedUsageError")
    override suspend fun loadConfig(config: String) {
        withContext(Dispatchers.IO) {
            schema = StrategySchemaParser.instance.parseSchema(config)
        }
    }

    @SuppressLint("CheckResult", "ForbidDeprecatedUsageError")
    override suspend fun evaluateRules(inputs: Map<RuleType, RuleCondition<*>>) {

        // Skips evaluation when no config is loaded, leaving the earlier outputs unchanged.
        val schema = schema ?: return
        withContext(Dispatchers.IO) {
            outputs = schema.calc(inputs)
            // A miss is logged with the inputs that produced it, but never while running unit
            // tests.
            if (outputs == null && !isRunningUnitTest()) {
                LoggerHolder.instance.logger().log("NativeStrategyProvider", "no strategy hit", JSONObject().apply {
                    put("inputs", inputs)
                })
            }
        }

    }
}
