/*
 * Collects playback timing on one background HandlerThread: each public call posts a task there,
 * so tasks run in posting order and the stage, module and jank lists and extras are changed inside
 * those tasks. startStage opens a named stage, and the player stage resets the run; startModule
 * and endModule time modules inside the current stage, and opening the next stage closes the
 * previous one with its modules. Reports fill a model from the MusicMeta and the audio fields of
 * extras, merge extras into the info map, and hand both to the registered Callback2. A stage must
 * exist before modules are tracked, and reports made before registerCallback are dropped.
 */
package com.netease.cloudmusic.module.player.monitor

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.netease.cloudmusic.module.player.datasource.MusicMeta
import com.netease.cloudmusic.module.player.monitor.model.ModuleData
import com.netease.cloudmusic.module.player.monitor.model.PlayerJank
import com.netease.cloudmusic.module.player.monitor.model.PlayerJankMonitorModel
import com.netease.cloudmusic.module.player.monitor.model.PlayerLaunchSpeedMonitorModel
import com.netease.cloudmusic.module.player.monitor.model.PlayerMonitorBaseModel
import com.netease.cloudmusic.module.player.monitor.model.PlayerPlayEndMonitorModel
import com.netease.cloudmusic.module.player.monitor.model.PlayerPlayErrorMonitorModel
import com.netease.cloudmusic.module.player.monitor.model.PlayerStageModuleName
import com.netease.cloudmusic.module.player.monitor.model.PlayerStageName
import com.netease.cloudmusic.module.player.monitor.model.StageData
import com.netease.cloudmusic.module.player.monitor.model.end
import com.netease.cloudmusic.module.player.monitor.model.isEnd
import com.netease.cloudmusic.module.player.monitor.model.setModuleList

/**
 * 播放器监控：在独立线程中统计启动阶段、模块耗时与卡顿，并通过回调上报
 */
object PlayerMonitor {

    @JvmStatic
    private fun currentLoadType(): String = if (isSeeking(System.currentTimeMillis())) "seek" else "network"

    /**
     * The argument is ignored and the result is false, so currentLoadType yields "network" for
     * every jank recorded without an explicit loadType.
     */
    private fun isSeeking(timeMillis: Long): Boolean = false

    /**
     * 启动阶段信息及各模块启动时间监控
     */
    @JvmStatic
    fun reportLaunchSpeed(musicInfo: MusicMeta) = postToHandler {
        val model = PlayerLaunchSpeedMonitorModel()
        fillBaseInfo(musicInfo, model, "audioStartup")
        // Closes the last stage and its open modules before stageList is read, so the reported
        // durations are final.
        endStageAndModules()

        // 如果启动阶段中没有网络请求模块，将当前模块并入启动阶段
        currentModule?.let { moduleData ->
            val stageData = stageList.firstOrNull { it.name == PlayerStageName.PLAYER_STAGE.stageName }
            stageData?.let {
                val containNetWorkRequest = it.module.any { module ->
                    module.name == PlayerStageModuleName.NETWORK_MUSIC_INFO_MODULE.moduleName
                }
                if (!containNetWorkRequest) {
                    // As an example, a stage with during 300 and a module with during 120 ends up
                    // with during 420 and starts at the module's start time.
                    it.startTime = moduleData.startTime
                    it.during += moduleData.during
                    it.module.add(moduleData) // add after the count of the entire phase is calculated
                }
            }
        }
        model.stageDatas = stageList
        val otherInfo = HashMap<String, Any>()
        // The map holds the live stageList, so a later startStage for the player stage clears the
        // list that a callback kept from this report.
        otherInfo["stageData"] = stageList
        // notifyCallback merges all of extras afterwards, so preload reaches the callback whatever
        // its type.
        if (extras["preload"] is Boolean) otherInfo["preload"] = extras["preload"] as Boolean
        // 将阶段监控埋点
        notifyCallback("audioStartup", musicInfo, model, otherInfo)
    }

    /**
     * 播放器播放错误记录
     */
    @JvmStatic
    fun reportPlayError(musicInfo: MusicMeta, errorCode: String, playErrorMsg: Map<String, String>?) =
        postToHandler {
            val model = PlayerPlayErrorMonitorModel()
            model.errorCode = errorCode
            fillBaseInfo(musicInfo, model, "audioPlayError")
            val otherInfo = HashMap<String, Any>()
            if (playErrorMsg?.isNotEmpty() == true) {
                otherInfo.putAll(playErrorMsg)
            }
            // This is written after playErrorMsg, so the prefixed value replaces any errorCode key
            // it carried. The extras merged in notifyCallback can still replace it.
            otherInfo[PlayerPlayErrorMonitorModel::errorCode.name] = "播放器错误-$errorCode"
            notifyCallback("audioPlayError", musicInfo, model, otherInfo)
        }

    @JvmStatic
    fun reportPlayEnd(musicInfo: MusicMeta) = postToHandler {
        val model = PlayerPlayEndMonitorModel()
        fillBaseInfo(musicInfo, model, "audioPlay")
        val otherInfo = HashMap<String, Any>()
        notifyCallback("audioPlay", musicInfo, model, otherInfo)
        reportJanks(musicInfo)
        // Cleared only after both reports, because fillBaseInfo and notifyCallback read extras.
        // The next track's reports then start without this track's values.
        extras.clear()
    }

    @JvmStatic
    fun reportSkip(musicInfo: MusicMeta, otherInfo: HashMap<String, Any>) = postToHandler {
        val model = PlayerMonitorBaseModel()
        fillBaseInfo(musicInfo, model, "audioSkip")
        // notifyCallback adds extras into the caller's own map, so the caller sees those entries
        // once this task has run.
        notifyCallback("audioSkip", musicInfo, model, otherInfo)
    }

    private fun fillBaseInfo(
        musicMeta: MusicMeta, baseModel: PlayerMonitorBaseModel,
        type: String
    ) {
        baseModel.musicName = musicMeta.musicName
        baseModel.musicId = musicMeta.getId()
        baseModel.type = type
        baseModel.audioTotalTime = musicMeta.duration
        fillAudioInfo(baseModel)
    }

    private fun notifyCallback(
        type: String, musicMeta: MusicMeta, baseModel: PlayerMonitorBaseModel,
        playJumpMonitorModel: HashMap<String, Any>
    ) {
        // Extras are merged last, so a key in extras replaces the same key set by the report. With
        // no callback registered, the report goes nowhere.
        playJumpMonitorModel.putAll(extras)
        callback?.onReport(type, musicMeta, baseModel, playJumpMonitorModel)
    }

    @JvmStatic
    fun startModule(moduleName: String) {
        stageList.isEmpty()
        postToHandler {
            // Before the first startStage, module calls are ignored.
            if (stageList.isEmpty()) return@postToHandler
            val runningModule = ModuleData(moduleName)
            moduleList.add(runningModule)
        }
    }

    @JvmStatic
    fun endModule(moduleName: String) {
        stageList.isEmpty()
        postToHandler {
            if (stageList.isEmpty()) return@postToHandler
            // Every open module with this name in the current stage is ended, not just the first one.
            val runningModules = moduleList
            runningModules.forEach {
                // Modules that have already ended are skipped, so a repeated endModule leaves them
                // untouched.
                if (it.name == moduleName && !it.isEnd()) {
                    it.end()
                }
            }
        }
    }

    @JvmStatic
    fun startStage(stageName: String) = postToHandler {
        // 开始播放
        if (stageName == PlayerStageName.PLAYER_STAGE.stageName) {
            // Starting the player stage begins a new run by dropping all earlier stages and
            // modules.
            stageList.clear()
            moduleList.clear()
        }
        // A restarted stage replaces its earlier entry instead of appearing twice.
        stageList.find { it.name == stageName }?.let { stageList.remove(it) }
        val runningStage = StageData(stageName)
        // The previous stage is closed before the new one is appended, because endStageAndModules
        // acts on stageList.last().
        endStageAndModules()
        stageList.add(runningStage)
    }

    private fun endStageAndModules(endTime: Long? = null) {
        // With no stage to attach them to, open modules are left running.
        if (stageList.isEmpty()) return

        val unCloseModuleName = mutableListOf<String>()
        moduleList.forEach {
            if (it != null && !it.isEnd()) {
                it.end()
                unCloseModuleName.add(it.name)
            }
        }
        stageList.last().setModuleList(moduleList)
        // The stage ends after its modules are attached, because its duration sums theirs.
        stageList.last().end(endTime)
        moduleList.clear()
        // 结束的 module 需要重建新的 module 进行统计
        unCloseModuleName.forEach {
            if (it.isNotBlank()) {
                // startModule posts a new task instead of running now. In startStage, the reopened
                // module is therefore added after the new stage is appended, and it counts toward
                // that stage.
                startModule(it)
            }
        }
    }

    /**
     * Only one callback is held, and registering again replaces it.
     */
    private var callback: Callback2? = null

    @JvmStatic
    fun registerCallback(callback: Callback2) {
        this.callback = callback
    }

    @Volatile
    private var extras = HashMap<String, Any>()
    /**
     * The thread is started on the first postToHandler call, and it then runs all later tasks in
     * order.
     */
    private val handler by lazy { Handler(HandlerThread("PlayerMonitor").apply { start() }.looper) }

    // 启动阶段监听模块
    private var stageList = mutableListOf<StageData>()
    private var moduleList = mutableListOf<ModuleData>()
    private var currentModule: ModuleData? = null
    private var jankList = mutableListOf<PlayerJank>()

    @JvmStatic
    fun recordJank(startTime: Long, musicName: String, loadType: String?, type: Int) {
        postToHandler {
            val lt = loadType ?: currentLoadType()
            val jank = PlayerJank(startTime, musicName, loadType = lt, type = type)
            jankList.add(jank)
            // This message runs NoopRunnable and does nothing. endJank removes every what=100
            // message, so one stays pending for up to 60 ms while a jank is open.
            val endMessage = Message.obtain(handler, NoopRunnable)
            endMessage.what = 100
            handler.sendMessageDelayed(endMessage, 60)
        }
    }

    @JvmStatic
    fun endJank() = postToHandler {
        if (jankList.isNotEmpty()) {
            handler.removeMessages(100)
            // Only the newest jank is ended; earlier entries keep their state.
            jankList.last().apply {
                end()
                // 持续 60ms 及以内的 jank 直接过滤掉
                if (during <= 60) {
                    jankList.remove(this)
                }
            }
        }
    }

    private fun reportJanks(musicInfo: MusicMeta) {
        val model = PlayerJankMonitorModel()
        model.janks = jankList
        fillBaseInfo(musicInfo, model, "audioPending")
        val otherInfo = HashMap<String, Any>()
        otherInfo["janks"] = jankList
        notifyCallback("audioPending", musicInfo, model, otherInfo)
        // The list is cleared after the callback returns. otherInfo holds this same list, so a
        // callback that reads the map later finds it empty.
        jankList.clear()
    }

    @JvmStatic
    fun putExtra(key: String, values: Any?) {
        // A null value is dropped without posting, so it never erases an earlier value for the
        // key.
        if (values != null) postToHandler { extras[key] = values }
    }

    private fun fillAudioInfo(baseModel: PlayerMonitorBaseModel) {
        (extras["audioQuality"] as? String)?.let {
            baseModel.audioQuality = it
        }
        (extras["audioFormat"] as? String)?.let {
            baseModel.audioFormat = it
        }
        (extras["audioFileType"] as? String)?.let {
            baseModel.audioFileType = it
        }
    }

    /**
     * The caller returns before the work runs, and the public report methods return Unit.
     */
    private fun postToHandler(function: () -> Unit) {
        handler.post { function.invoke() }
    }

    /**
     * Called on the monitor thread, where eventName equals the type set on the model.
     */
    interface Callback2 {
        fun onReport(
            eventName: String, musicMeta: MusicMeta, baseModel: PlayerMonitorBaseModel,
            playMonitorModel: HashMap<String, Any>
        )
    }

    /**
     * Serves as the callback of the delayed jank message.
     */
    private object NoopRunnable : Runnable {
        override fun run() = Unit
    }

}
