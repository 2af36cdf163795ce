/*
 * Turns a map of rule inputs into one combined player strategy. A schema holds ordered strategy
 * groups and one detail list per strategy kind. calc picks the first group whose rules all match
 * the inputs, then looks up each detail that group references by id. Each detail computes its own
 * output, and a missing detail or a null result falls back to that kind's DEFAULT. The preload
 * detail also gets a JSON view of all chosen details, built on demand and cached in two transient
 * fields.
 */
package com.netease.cloudmusic.player.base.strategy

import android.annotation.SuppressLint
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.json.wrapper.JsonWrapper
import com.netease.cloudmusic.module.player.log.LoggerHolder
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.interpolation.runSafely
import com.netease.cloudmusic.player.base.strategy.output.AutoReduceQualityStrategy
import com.netease.cloudmusic.player.base.strategy.output.CacheStrategy
import com.netease.cloudmusic.player.base.strategy.output.LoadBufferStrategy
import com.netease.cloudmusic.player.base.strategy.output.P2PStrategy
import com.netease.cloudmusic.player.base.strategy.output.PreloadStrategy
import com.netease.cloudmusic.player.base.strategy.output.ResumePlayStrategy
import com.netease.cloudmusic.player.base.strategy.output.StrategyOutputs
import com.netease.cloudmusic.player.base.strategy.parser.StrategySchemaParser
import java.io.Serializable

@Suppress(
    "CanBeParameter",
    "CascadeIf",
    "EnumEntryName",
    "ConvertToStringTemplate",
    "ClassName",
    "FunctionName",
    "TYPE_ALIAS",
    "SpellCheckingInspection",
    "RemoveExplicitTypeArguments"
)
/**
 * Every field is nullable, so a null list behaves like an empty one: lookups in it give null and
 * the default output is used.
 */
data class StrategySchema(
    var strategyCode: String? = "",
    var name: String? = "",
    var version: String? = "",
    var generalParams: StrategyGeneralParams? = null,
    var strategyGroups: List<StrategyGroup>? = null,
    var loadBufferList: List<LoadBufferStrategyDetail>? = null,
    var preloadList: List<PreloadStrategyDetail>? = null,
    var autoReduceQualityList: List<AutoReduceQualityStrategyDetail>? = null,
    var cacheList: List<CacheStrategyDetail>? = null,
    var resumePlayThresholdList: List<ResumePlayThresholdStrategyDetail>? = null,
    var P2PList: List<P2PStrategyDetail>? = null
) : Serializable, INoProguard {


    companion object {
        /**
         * Pinned so serialized instances stay readable after the class changes.
         */
        private const val serialVersionUID = -90000021L
        const val TAG = "StrategySchema"
    }

    /**
     * Concatenated ids of the details that schemaContext was built from. Being transient, it
     * resets to null after deserialization, which forces a rebuild.
     */
    @Transient
    private var lastSchemaContextKey: String? = null

    @Transient
    private var schemaContext: JsonWrapper? = null


    @SuppressLint("TryCatchExceptionError")
    @Suppress(
        "SpellCheckingInspection",
        "RemoveExplicitTypeArguments",
        "TYPE_ALIAS",
        "FunctionName",
        "CanBeParameter",
        "CascadeIf",
        "EnumEntryName",
        "ConvertToStringTemplate",
    )
    /**
     * The schema instance's cache is read and written here without locking.
     */
    fun calc(inputs: Map<RuleType, RuleCondition<*>>): StrategyOutputs? {
        return runSafely({
            // List order decides priority. A null group list, or no group whose rules all match,
            // gives no group.
            val group = strategyGroups?.firstOrNull { group ->
                group.rules.allRulesMatch(inputs)
            }

            val groupId = group?.details

            if (groupId == null) {
                LoggerHolder.instance.warn(TAG, "no strategyGroups hit", null)
                return@runSafely null
            }

            // Each lookup takes the first entry whose id equals the group's reference, so later
            // duplicates are ignored.
            val loadBufferDetail = loadBufferList?.firstOrNull { it.id == groupId.loadBufferId }
            val preloadDetail = preloadList?.firstOrNull { it.id == groupId.preloadId }
            val autoReduceQualityDetail =
                autoReduceQualityList?.firstOrNull { it.id == groupId.autoReduceQualityId }
            val cacheDetail = cacheList?.firstOrNull { it.id == groupId.cacheId }
            val resumePlayThresholdDetail =
                resumePlayThresholdList?.firstOrNull { it.id == groupId.resumePlayThresholdId }
            val p2PDetail = P2PList?.firstOrNull { it.id == groupId.P2PId }

            // Load buffer is computed eagerly, unlike the preload context.
            val loadBufferStrategy =
                loadBufferDetail?.calc(inputs) ?: LoadBufferStrategy.DEFAULT

            // Builds the JSON context on demand and reuses it while the chosen detail ids stay the same
            val lazyContext: () -> JsonWrapper? = {
                val contextKey = (loadBufferDetail?.id ?: "") +
                        (preloadDetail?.id ?: "") +
                        (autoReduceQualityDetail?.id ?: "") +
                        (cacheDetail?.id ?: "") +
                        (resumePlayThresholdDetail?.id ?: "") + (p2PDetail?.id ?: "")

                if (lastSchemaContextKey == contextKey) {
                    // Same id set as the last build, so the earlier result is reused. It is null
                    // if that build failed.
                    schemaContext
                } else {
                    // The key is stored and the cache cleared before building. A failed build then
                    // leaves null cached for this key and is not retried until the ids change.
                    lastSchemaContextKey = contextKey
                    schemaContext = null

                    try {
                        // Keys are fixed names per strategy kind, and absent details go in as null
                        // values. Example: ids L1 and P2 with the rest absent give key L1P2.
                        val schemaContextStr = StrategySchemaParser.jsonBridge
                            .toJson(
                                mutableMapOf<String, Any?>(
                                    "loadBuffer" to loadBufferDetail,
                                    "preload" to preloadDetail,
                                    "autoReduceQuality" to autoReduceQualityDetail,
                                    "cache" to cacheDetail,
                                    "resumePlayThreshold" to resumePlayThresholdDetail,
                                    "P2P" to p2PDetail
                                )
                            )

                        // A null JSON string is replaced by an empty object.
                        schemaContext = JsonWrapper.parse(schemaContextStr ?: "{}")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    schemaContext
                }
            }

            // Only preload receives the lazy context, so the JSON is built only if that detail
            // invokes it.
            val preloadStrategy =
                preloadDetail?.calc(inputs, lazyContext)
                    ?: PreloadStrategy.DEFAULT
            val autoReduceQualityStrategy =
                autoReduceQualityDetail?.calc(inputs)
                    ?: AutoReduceQualityStrategy.DEFAULT
            val cacheStrategy =
                cacheDetail?.calc(inputs) ?: CacheStrategy.DEFAULT
            val resumePlayThresholdStrategy =
                resumePlayThresholdDetail?.calc(inputs)
                    ?: ResumePlayStrategy.DEFAULT
            val p2PStrategy = p2PDetail?.calc(inputs) ?: P2PStrategy.DEFAULT
            // General params are used as stored, with no per-input calculation.
            val generalStrategy =
                generalParams ?: StrategyGeneralParams.DEFAULT

            StrategyOutputs(
                strategyCode, name, version,
                generalStrategy,
                loadBufferStrategy,
                preloadStrategy,
                autoReduceQualityStrategy,
                cacheStrategy,
                resumePlayThresholdStrategy,
                p2PStrategy,
            )
        }) {
            // Failure handler for the whole block: prints the trace and logs it with the
            // exception.
            it.printStackTrace()
            LoggerHolder.instance.error(TAG, "calc strategy failed", null, it)
        }
    }
}
