/*
 * Implements StrategyEngine by parsing a config string into a StrategySchema, then evaluating that
 * schema against rule inputs and caching the result for getOutputs. loadConfig must run before
 * evaluateRules, because evaluation does nothing until a schema exists. Both steps switch to
 * Dispatchers.IO and share the schema and outputs fields.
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

class FallbackStrategyProvider : StrategyEngine {

    companion object

    /**
     * Set by loadConfig and null until a config has been parsed.
     */
    private var schema: StrategySchema? = null
    /**
     * Holds the result of the latest evaluateRules call, and stays null before any evaluation or
     * when nothing matched.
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

        // With no schema loaded, evaluation returns early and keeps the previous outputs.
        val schema = schema ?: return
        withContext(Dispatchers.IO) {
            outputs = schema.calc(inputs)
            // A null result is logged together with the inputs, except when running under unit
            // tests.
            if (outputs == null && !isRunningUnitTest()) {
                LoggerHolder.instance.logger().log("FallbackStrategyProvider", "no strategy hit", JSONObject().apply {
                    put("inputs", inputs)
                })
            }
        }

    }
}
