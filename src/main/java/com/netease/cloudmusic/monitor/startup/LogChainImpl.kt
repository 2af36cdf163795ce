/*
 * Records a startup trace as an ordered list of timed stages, each holding the modules timed while
 * it was the newest stage, and reports the trace as one performance record. Modules collect in a
 * working list. Closing a stage, or finishing, ends the last stage, attaches that list to it and
 * clears the list, so a stage must be added before its modules. At finish a ChainChecker judges
 * timeout and validity, and upload writes the stages as JSON under map keys taken from LogConfig.
 * Stage numbers run across the whole chain, while module numbers restart inside each stage.
 */
package com.netease.cloudmusic.monitor.startup

import android.util.Log
import com.alibaba.fastjson.JSONArray
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.monitor.impl.MonitorReporter
import com.netease.cloudmusic.monitor.perf.config.PerfConfigHolder
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.ToastUtils

/**
 * Not thread-safe.
 */
internal class LogChainImpl(
    private var checker: ChainChecker, private val startTime: Long = 0L
) : LogChain, Cloneable {

    /**
     * Next stage number; removeStage lowers it by the count of stages it removes.
     */
    private var stageSeq = 0
    /**
     * Next module number; cleanModule sets it back to 0, so numbering restarts whenever a stage
     * closes.
     */
    private var moduleSeq = 0

    private var mainProcessOnly = false
    private var stages: MutableList<Stage> = ArrayList()
    private var modules: MutableList<Module> = ArrayList()

    private var chainSource: String = ""
        set(value) {
            field = value
        }
    private var chainType: String = ""
        set(value) {
            field = value
        }
    private var extras: MutableMap<String, String> = LinkedHashMap()
    /**
     * dataSource, dataType and dataBody are not values but the map keys under which fillLogMap
     * stores chainSource, chainType and the stage JSON.
     */
    private var logConfig: LogConfig = LogConfig(
        type = "default",
        sampleName = "PerfMonitor",
        dataSource = "dataSource",
        dataType = "dataType",
        dataBody = "data"
    )

    fun setLogConfig(logConfig: LogConfig) {
        this.logConfig = logConfig
    }

    fun setMainProcessOnly(mainProcessOnly: Boolean) {
        this.mainProcessOnly = mainProcessOnly
    }

    /**
     * Needs a non-empty stage list and is reached only from upload after that check. With one
     * stage, total is that stage's during; otherwise it is last end minus first start, e.g. 1450 -
     * 1000 = 450. Extras are written last, so an extra named "total" replaces the computed value.
     */
    private fun fillLogMap(map: HashMap<String, Any>) {
        map["total"] = if (stages.size == 1) {
            stages.last().during
        } else {
            stages.last().endTime - stages.first().startTime
        }
        map["stage_size"] = stages.size
        map[logConfig.dataSource] = chainSource
        map[logConfig.dataType] = chainType
        map[logConfig.dataBody] = JSONArray(stages as List<Any>?).toJSONString()
        for ((key, value) in extras) {
            map[key] = value
        }
    }

    /**
     * Ends the last stage and every open module, stamping each with the chain time so far, then
     * hands the module list to that stage. Each module that was still open is reopened as
     * "[split]name". The caller adds the next stage afterwards, so those split modules land in
     * that stage.
     */
    private fun closeStage(endTime: Long?) {
        if (stages.isEmpty()) {
            return
        }
        // close last stage
        stages.last()?.also { stage ->
            stage.end(endTime)
        }
        // close unclosed modules
        val unclosedModuleNames: MutableList<String> = ArrayList()
        modules.forEach {
            if (it != null && !it.isEnded()) {
                it.end()
                it.elapsedTime = getTotalTime()
                unclosedModuleNames.add(it.name)
            }
        }
        // attach modules to the last stage, then reopen the unclosed ones
        stages.last().setModules(modules)
        cleanModule()
        unclosedModuleNames.forEach { name ->
            if (name.isNotBlank()) {
                // The reopened module gets the next module number, and Module's default start
                // time.
                addModule(name.splitName())
                ChainLogger.info("LogChainImpl -- addNotClosedModule: last stage: ${stages.last().name}")
            }
        }
    }

    private fun String.splitName(): String = "[split]${this}"

    /**
     * Unlike closeStage, open modules are dropped rather than ended or carried over. Only ended
     * modules reach the last stage.
     */
    private fun closeUnclosedModules() {
        // remove modules without end time
        val iterator = modules.iterator()
        while (iterator.hasNext()) {
            val module = iterator.next()
            if (!module.isEnded()) {
                iterator.remove()
                val msg = "module [${module.name}] is still not closed"
            }
        }
        if (stages.isNotEmpty()) {
            stages.last().setModules(modules)
            modules.clear()
        }
    }

    /**
     * Any seq already on the given stage is replaced by stageSeq. When a stage exists, closeStage
     * runs first, so open modules move into the new stage.
     */
    override fun addStage2(stage: Stage) {
        stage.seq = stageSeq
        if (stages.isEmpty()) {
            stages.add(stage)
            stageSeq++
        } else {
            closeStage(null)
            stages.add(stage)
            stageSeq++
        }
    }

    override fun addContinuousModule(name: String, endTime: Long) {
        val ct = "LogChainImpl -- addModule: $name, seq = $moduleSeq >>>"
        ChainLogger.info(ct)
        // The start is the end of the last ended module, else the start of the last stage.
        // Example: last ended module at 300, endTime 420, gives start 300 and during 120.
        val prev = modules.lastOrNull { it.isEnded() }?.endTime ?: stages.lastOrNull()?.startTime
        // With no earlier point, debug builds throw. Other builds use endTime itself, because
        // apply returns its receiver, so during is 0.
        val startTime = prev ?: endTime.apply {
            if (AppUtils.isDebuggable()) {
                throw IllegalStateException("LogChainImpl#addContinuousModule, no prev module found")
            }
        }
        modules.add(
            Module(
                during = endTime - startTime,
                name = name,
                seq = moduleSeq++,
                startTime = startTime,
                endTime = endTime,
            )
        )
    }

    override fun addModule(name: String) {
        val ct = "LogChainImpl -- addModule: ${name}, seq = $moduleSeq >>>"
        ChainLogger.info(ct)
        modules.add(Module(name = name, seq = moduleSeq++))
    }

    override fun addModule(name: String, startTime: Long) {
        // Goes through addModuleCopy, so the module still gets the next sequence number.
        addModuleCopy(Module(name = name, startTime = startTime))
    }

    /**
     * The constructor's startTime applies only to the very first stage and only when it is
     * positive. Later stages use Stage's default start.
     */
    override fun addStage(name: String, type: String) {
        if (stages.isEmpty()) {
            if (startTime > 0L) {
                stages.add(Stage(name = name, seq = stageSeq++, startTime = startTime, type = type))
            } else {
                stages.add(Stage(name = name, seq = stageSeq++, type = type))
            }
        } else {
            closeStage(null)
            stages.add(Stage(name = name, seq = stageSeq++, type = type))
        }
    }

    override fun addStage(name: String, type: String, startTime: Long) {
        // The seq passed here is overwritten by addStage2 with the same counter value.
        addStage2(Stage(name = name, seq = stageSeq, startTime = startTime, type = type))
    }

    override fun addStage(name: String, type: StageType) {
        addStage(name, type.name)
    }

    override fun hasModule(name: String): Boolean {
        return modules.any { it?.name == name }
    }

    /**
     * The module passed in is not stored. A new Module copies its timings, type and elapsedTime
     * but takes the next seq here, ignoring module.seq.
     */
    override fun addModuleCopy(module: Module) {
        val content: String = "LogChainImpl -- addModule: ${module.name}, seq = $moduleSeq >>>"
        ChainLogger.info(content)
        val newModule = Module(
            during = module.during,
            name = module.name,
            seq = moduleSeq++,
            startTime = module.startTime,
            endTime = module.endTime,
            type = module.type,
            elapsedTime = module.elapsedTime
        )
        modules.add(newModule)
    }

    override fun cleanModule() {
        moduleSeq = 0
        modules.clear()
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        // super.clone shares the collections. Giving the copy new lists and a new map lets either
        // chain add or remove entries alone, though the Stage and Module objects stay shared.
        // extras becomes a HashMap, so its insertion order is not kept.
        val copy = super.clone()
        if (copy is LogChainImpl) {
            copy.modules = copy.modules.toMutableList()
            copy.stages = copy.stages.toMutableList()
            copy.extras = HashMap(copy.extras)
        }
        return copy
    }

    /**
     * Clears trace data but keeps checker, logConfig and mainProcessOnly.
     */
    override fun reset() {
        stageSeq = 0
        chainType = ""
        chainSource = ""
        stages.clear()
        extras.clear()
        cleanModule()
    }

    override fun getTotalTime(): Long {
        if (stages.isEmpty()) {
            return 0L
        }
        val begin = stages.first().startTime
        val end = stages.last().endTime
        // An end before the first start is taken as still running and measured up to now. Example:
        // begin 1000 with end 0 gives currentTimeMillis - 1000.
        return if (end < begin) {
            System.currentTimeMillis()
        } else {
            end
        } - begin
    }

    /**
     * Ends every open module whose name equals name, with the given end time, or merely contains
     * it, with no explicit time. For example ending "x" also ends "[split]x", and "ab" as well. If
     * nothing was ended, an endTime records a new module reaching back to the last ended module.
     */
    override fun endModule(name: String, endTime: Long?) {
        var isEnd = false
        modules.forEach {
            if (it != null && !it.isEnded()) {
                if (it.name == name) {
                    isEnd = true
                    it.end(endTime)
                } else {
                    if (it.name.contains(name)) {
                        isEnd = true
                        it.end()
                    } else {
                        // Works as continue, skipping modules that don't match.
                        return@forEach
                    }
                }
                ChainLogger.info("LogChainImpl -- endModule: ${it.name}, seq = ${it.seq} <<<")
                // elapsedTime records the chain's total time at the moment this module ended.
                it.elapsedTime = getTotalTime()
            }
        }
        if (isEnd) {
            return
        }
        // no open module found, add continuous module
        if (endTime != null) {
            addContinuousModule(name, endTime)
            return
        }
        // debug only
        if (AppUtils.isDebuggable()) {
            ToastUtils.show3("module $name is already end or not exist!")
        }
    }

    override fun endStage(endTime: Long?) {
        closeStage(endTime)
    }

    override fun finish() = finishWithAction(null)

    /**
     * Main-process gating and ordering match finishWithAction. Open modules are discarded, and a
     * last stage whose end precedes its start gets its length from its modules. Example: start 500
     * and modules of 40 and 60 give during 100 and end 600.
     */
    override fun finishUnexpected(function: (() -> Unit)?) {
        if (mainProcessOnly) {
            if (!ApplicationWrapper.getInstance().isMainProcess()) {
                return
            }
        }
        closeUnclosedModules()
        if (stages.isNotEmpty()) {
            // force close last stage
            val last = stages.last()
            if (last.endTime < last.startTime) {
                last.during = last.module.sumOf { it.during }
                last.endTime = last.startTime + last.during
            }
        }
        val timeout = getTotalTime()
        // A timeout is only logged here. Whether the data is reported is decided by
        // checker.isValid inside upload.
        if (checker.isTimeout(timeout)) {
            ChainLogger.info("LogChainImpl -- judge invalid when finish >>> [timeout: $timeout]")
        }
        // The callback runs before upload, so it can still add extras or set the source and type.
        function?.invoke()
        upload()
        checker.onFinish()
    }

    /**
     * When mainProcessOnly is set, other processes return without uploading. Open modules are
     * reported in debug builds but still attached to the last stage, which is then ended.
     */
    override fun finishWithAction(function: (() -> Unit)?) {
        if (mainProcessOnly) {
            if (!ApplicationWrapper.getInstance().isMainProcess()) {
                return
            }
        }
        // check unclosed modules
        if (AppUtils.isDebuggable()) {
            modules.forEach {
                if (it != null && !it.isEnded()) {
                    val msg = "start up monitor is finished, but module [${it.name}] is still not closed"
                    ToastUtils.show3(msg); ChainLogger.warn(msg)
                }
            }
        }
        if (stages.isNotEmpty()) {
            stages.last().end()
            stages.last().setModules(modules)
            modules.clear()
        }
        val timeout = getTotalTime()
        if (checker.isTimeout(timeout)) {
            ChainLogger.info("LogChainImpl -- judge invalid when finish >>> [timeout: $timeout]")
        }
        function?.invoke()
        upload()
        checker.onFinish()
    }

    override fun upload() {
        // Debug builds never report; they only log the total. Release builds build the map and
        // call MonitorReporter.
        if (!checker.isValid() || stages.isEmpty()) {
            ChainLogger.warn("LogChainImpl -- [invalid] not upload")
            return
        }
        if (AppUtils.isDebuggable()) {
            val total = if (stages.size == 1) {
                stages.last().during
            } else {
                stages.last().endTime - stages.first().startTime
            }
            ChainLogger.warn("LogChainImpl -- [debug] not upload, total = $total, chainType = $chainType, chainSource = $chainSource, origin = $stages")
            return
        }
        ChainLogger.info("LogChainImpl -- upload stage = $stages")
        //upload
        val map = HashMap<String, Any>()
        try {
            fillLogMap(map)
            // A fixed logConfig.sampleRate wins. Otherwise ONLINE sources use the configured
            // startup rate and all others report every time, at 1.0.
            val sampleRate = logConfig.sampleRate ?: if (ChainSourceType.ONLINE.value == chainSource) {
                PerfConfigHolder.config.startUpSampleRate
            } else {
                1.0
            }
            MonitorReporter.logPerf(logConfig.sampleName, logConfig.mspm, map, logConfig.type, sampleRate)
        } catch (e: Exception) {
            Log.w("coldBoot", "upload error >>> ${e.message}")
        }
    }

    override fun getLog(): String {
        return "stage = $stages"
    }

    override fun setChecker(checker: ChainChecker) {
        this.checker = checker
    }

    override fun markChainDataSource(dataSource: String) {
        chainSource = dataSource
    }

    override fun markChainDataType(dataType: String) {
        chainType = dataType
    }

    override fun putExtra(key: String, value: String) {
        extras[key] = value
    }

    /**
     * Unlike reset, extras, source and type are kept.
     */
    override fun removeAllStages() {
        stages.clear()
        stageSeq = 0
        cleanModule()
    }

    override fun removeStage(name: String, type: String) {
        // remove all stages with the same name and type
        val prev = stages.size
        try {
            stages.removeAll { it.name == name && it.type == type }
        } catch (e: IllegalArgumentException) {
        }
        // Only the counter moves back by the removed count, e.g. 4 stages with 2 removed gives
        // stageSeq 2. Remaining stages keep their own seq values.
        stageSeq -= prev - stages.size
    }

    override fun endModule(name: String) {
        endModule(name, null)
    }

    override fun endStage() {
        endStage(null)
    }
}
