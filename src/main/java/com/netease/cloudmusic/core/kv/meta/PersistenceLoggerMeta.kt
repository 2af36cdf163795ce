/*
 * Only the companion factories build one, and only while the builder's reporter is enabled;
 * otherwise they return null and nothing is recorded. The facade then calls the step methods as
 * the operation proceeds and ends with onReport, which copies the constructor values, the step
 * string, the logger message and the total time into monitorReportMap and returns this same
 * object.
 */
package com.netease.cloudmusic.core.kv.meta

import com.netease.cloudmusic.core.kv.PersistenceFacade
import com.netease.cloudmusic.core.kv.persistence.PersistenceStrategy
import com.netease.cloudmusic.core.kv.strategy.PersistenceStrategyRegistry
import com.netease.cloudmusic.core.kv.strategy.PersistenceTimer

/**
 * What one key-value operation did and how long each step took, for the facade's reporter. Each
 * step code is recorded with the nanoseconds since the previous step; a failure records its code and
 * error. monitorReportMap holds it all once [onReport] has run.
 */
class PersistenceLoggerMeta(
    val fileName: String,
    val key: String,
    val isCusDefault: Boolean,
    val operationType: Int,
    val typeTag: String,
    val isCodec: Boolean
) {
    /**
     * Taken at construction, so totalTime covers everything from creating the meta to the call of
     * onReport.
     */
    private val startTimestamp = System.nanoTime()
    var previousStepTimestamp: Long = startTimestamp
    /**
     * Insertion-ordered, so valueType from the factory comes first, then the keys the steps add,
     * then those onReport adds.
     */
    val monitorReportMap: MutableMap<String, Any?> = LinkedHashMap()
    private val steps = StringBuilder()
    private val loggerMessage = StringBuilder()

    fun getLoggerMessageStringBuilder(): StringBuilder = loggerMessage

    /**
     * Writes code:elapsed with a comma before every entry but the first, so three steps give text
     * such as "0:1200,3:800,5:300".
     */
    private fun step(code: Int) {
        if (steps.isNotEmpty()) steps.append(',')
        steps.append(code).append(':').append(PersistenceTimer.elapsedSinceLastStep(this))
    }

    /** The strategy type the switch config chose for the file. */
    fun getInnerStrategyToRealOperate(strategyType: Int) {
        monitorReportMap["strategyType"] = PersistenceTimer.getStrategyName(strategyType)
        step(0)
    }

    fun operateToRealOperate(code: Int) {
        step(code)
    }

    fun realOperateToOperateFinish(code: Int, strategy: PersistenceStrategy) {
        step(code)
        monitorReportMap["strategy"] = PersistenceStrategyRegistry.getStrategyName(strategy)
    }

    fun operateFinishToFinish(code: Int) {
        step(code)
        // True only when operateFail has not stored an errorCode; after a failure with code 4 this
        // stays false.
        monitorReportMap["success"] = monitorReportMap["errorCode"] == null
    }

    fun operateFail(code: Int, error: Exception?) {
        step(code)
        monitorReportMap["success"] = false
        monitorReportMap["errorCode"] = code
        monitorReportMap["error"] = error?.toString()
    }

    fun onReport(): PersistenceLoggerMeta {
        monitorReportMap["fileName"] = fileName
        monitorReportMap["key"] = key
        monitorReportMap["operation"] = operationType
        monitorReportMap["typeTag"] = typeTag
        monitorReportMap["isCusDefault"] = isCusDefault
        monitorReportMap["isCodec"] = isCodec
        monitorReportMap["steps"] = steps.toString()
        monitorReportMap["message"] = loggerMessage.toString()
        // Measured each time onReport runs, and a second call overwrites this and every other key
        // it sets.
        monitorReportMap["totalTime"] = PersistenceTimer.elapsedSince(startTimestamp)
        return this
    }

    companion object {
        /** Null when the facade has no enabled reporter: nothing is then measured. */
        fun generateLoggerMeta(
            builder: PersistenceFacade.PersistenceFacadeBuilder?, key: String, fileName: String, isCusDefault: Boolean,
            operationType: Int, value: Any?, typeTag: String, isCodec: Boolean
        ): PersistenceLoggerMeta? {
            // A null builder or reporter also gives null, because the safe-call chain makes the
            // test not equal to true.
            if (builder?.reporter?.isEnabled() != true) return null
            return PersistenceLoggerMeta(fileName, key, isCusDefault, operationType, typeTag, isCodec).also {
                it.monitorReportMap["valueType"] = value?.javaClass?.simpleName
            }
        }

        fun generateLoggerMetaNotWithData(
            builder: PersistenceFacade.PersistenceFacadeBuilder?, fileName: String, isCusDefault: Boolean,
            operationType: Int, key: String = ""
        ): PersistenceLoggerMeta? {
            if (builder?.reporter?.isEnabled() != true) return null
            // For operations with no value to describe: typeTag is empty, isCodec is false, no
            // valueType is set and key defaults to empty.
            return PersistenceLoggerMeta(fileName, key, isCusDefault, operationType, "", false)
        }
    }
}
