/*
 * Bridges play-continue events from callers onto one lazily started background handler thread,
 * where they are filtered and turned into playlist and play-status reports. createPlayList, the
 * dispatchMessage overloads and changeAuthMessage each check auth or a code set, then queue a
 * Message. The handler reads the message's source key and routes it to one of two dispatch
 * methods: 2 for service-to-client play status and 0 for play-service list commands. Both dispatch
 * methods share messageConvert and currentPlayList, which the list commands set, clear and check
 * before deletes and reports. The relay setting methods forward to RelayRepository, wrapping
 * results in the callback classes from this package.
 */
package com.netease.cloudmusic

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import com.netease.cloudmusic.bean.CreatePlayListVo
import com.netease.cloudmusic.constants.CodeConstants
import com.netease.cloudmusic.consumer.Consumer2
import com.netease.cloudmusic.core.apm.helper.ProcessNameResolver
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.playcontinue.IPlayContinueHandle
import com.netease.cloudmusic.relay.RelayRepository
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.PlayContinueAuth
import com.netease.cloudmusic.utils.PlayListReporter
import com.netease.cloudmusic.utils.PlayReportUtils
import com.netease.cloudmusic.utils.PlayStatusReporter
import com.netease.cloudmusic.utils.PlaylistModeManager
import com.sankuai.waimai.router.annotation.RouterService
import java.io.Serializable

/**
 * Registered as a router service for IPlayContinueHandle. Its list state lives in the fields below
 * and is changed from the handler callbacks, with one exception: creteAllReportPlayList.
 */
@RouterService
class PlayContinueHandleImp : IPlayContinueHandle {
    /**
     * Shared by both dispatch methods and by the PlayStatusReporter built in getHandle, so all of
     * them see the same session and list state.
     */
    private val messageConvert = PlayListReporter()
    /**
     * The tracked list, or null when none is active. PlayContinueAuth.shouldHandleMessage reads it
     * for every queued message, and the delete and report cases check it.
     */
    private var currentPlayList: CreatePlayListVo? = null
    /**
     * Created on first use by getHandle and not replaced afterwards.
     */
    private var playContinueHandle: Handler? = null
    /**
     * Null until getHandle first runs; it is then built from the same HandlerThread and
     * messageConvert.
     */
    private var playStatusUploader: PlayStatusReporter? = null
    override fun createPlayList(
        what: Int,
        content: Serializable?,
        originContent: Serializable?,
        currentPlayExtraInfo: Any?,
        playType: Int,
        playMode: Int,
        position: Int,
        targetToSeek: Int
    ) {
        // Stops before any message is built when auth is not allowed. The true argument is passed
        // only here; the other entry points call the no-argument check.
        if (!PlayContinueAuth.isAuthAllowed(true)) return
        val resourceLog = "setPlayResource  currentPlayExtraInfo:  ${currentPlayExtraInfo?.toString() ?: "null"}" +
                "playType:  $playType  playMode:  $playMode   position:  $position  targetToSeek:  $targetToSeek"
        val processLog = "创建播放列表  process process： ${ProcessNameResolver.getProcessName()}"

        val message = Message.obtain()
        // currentPlayExtraInfo becomes null when it is not a PlayExtraInfo, so any other type is
        // dropped rather than failing the cast.
        val playData = CreatePlayListVo(
            what,
            content,
            originContent,
            currentPlayExtraInfo as? PlayExtraInfo,
            playType,
            playMode,
            position,
            targetToSeek
        )
        // The what code picks the case in dispatchSourcePlayService, where 57, 58 and 68 expect
        // this CreatePlayListVo as obj.
        message.what = what
        message.obj = playData
        // The message is queued, so the list is processed on the handler thread like the clear,
        // report and delete messages. This message carries no source key,
        // so it is routed as source 0.
        getHandle().sendMessage(message)
    }

    override fun dispatchMessage(msg: Message?, source: Int) {
        // A null message is ignored before the auth check is made.
        if (msg == null) return
        if (!PlayContinueAuth.isAuthAllowed()) return
        // getHandle reads this key to choose the dispatch method, and it is written before the
        // copy below so that the copy carries it. A source other than 0 or 2 is still queued but
        // is then handled by neither method.
        msg.data.putInt("dispatchMessageContinueSource", source)
        val log = "dispatchMessage msg: $msg  source: $source  currentProcess  ${ProcessNameResolver.getProcessName()}"
        // Queued as a copy, in call order with createPlayList: the caller's handler recycles msg
        // once its own handling returns.
        getHandle().sendMessage(Message.obtain(msg))
    }

    override fun dispatchMessage(
        what: Int,
        arg1: Int,
        arg2: Int,
        obj: Serializable?,
        source: Int
    ) {
        if (!PlayContinueAuth.isAuthAllowed()) return
        // Only the codes the service-to-client dispatcher handles pass this filter, and 51 also
        // needs obj because that case reads its fields from the obj array. Any other code is
        // dropped without a message being sent.
        if ((what == 51 && obj != null) || what == 1 || what == 3 || what == 8 || what == 6) {
            // Like the other overloads, this one queues the message, so it is handled later on
            // the handler thread.
            getHandle().obtainMessage().apply {
                data.putInt("dispatchMessageContinueSource", source)
                this.what = what
                this.arg1 = arg1
                this.arg2 = arg2
                this.obj = obj
            }.sendToTarget()
        }
    }

    override fun changeAuthMessage(what: Int) {
        // Codes outside the medium code set are ignored.
        if (what !in CodeConstants.CODES.getMediumCodes()) return
        // 5156 becomes a 5153 full report with scene "authTrue", which dispatchSourcePlayService
        // passes to reportAll. Other codes are sent as empty messages with no source key, so they
        // all go through the play-service dispatcher.
        if (what == 5156) {
            // 以 authTrue 场景触发全量上报
            val message = Message.obtain()
            message.what = 5153
            message.obj = "authTrue"
            getHandle().sendMessage(message)
        } else {
            getHandle().sendEmptyMessage(what)
        }
    }

    override fun creteAllReportPlayList(currentPlayList: Any?) {
        // A null or non-CreatePlayListVo argument returns early and leaves the current list
        // unchanged. This is the only write to currentPlayList made outside the handler thread.
        this.currentPlayList =  currentPlayList as? CreatePlayListVo ?: return
    }

    override fun relaySettingShow(callback: (Boolean) -> Unit) {
        // The alert is turned off here. RelaySettingCallback reduces the result to this device's
        // enable flag, or false when that flag is not found.
        RelayRepository.fetchRelaySetting(showAlert = false, callback = RelaySettingCallback(callback))
    }

    override fun settingUpdate(enable: Boolean) {
        // RelaySettingCallback matches against this same getDeviceId2 value when it reads the
        // setting back.
        val deviceId = DeviceInfoUtils.getDeviceId2()

        // When the update returns a non-null result, DeviceSettingUpdateCallback refetches the
        // relay config.
        RelayRepository.updateSetting(deviceId, enable, DeviceSettingUpdateCallback)
    }

    override fun syncServerSetting(callback: Consumer2<Boolean>?) {
        // ServerSettingCallback passes true to callback only when a config arrives with no error.
        RelayRepository.fetchConfig(ServerSettingCallback(callback)) // 拉取初始化
    }

    /**
     * Synchronized so that concurrent first calls start only one HandlerThread and one handler;
     * later calls return the stored handler.
     */
    @Synchronized
    private fun getHandle(): Handler {
        val handler: Handler
        if (playContinueHandle == null) {
            // The thread has to be started before its looper is read for the Handler.
            val thread = HandlerThread("playerContinueHandlerThread")
            thread.start()
            handler = Handler(thread.looper) { message ->
                if (PlayContinueAuth.shouldHandleMessage(currentPlayList, message)) {
                    // A missing key reads as 0, so a message queued without a source goes to
                    // dispatchSourcePlayService.
                    val dispatchMessageContinueSource = message.data.getInt("dispatchMessageContinueSource")
                    // 消息分发 来源：0 = playService，2 = FromServiceToClient
                    when (dispatchMessageContinueSource) {
                        2 -> {
                            dispatchSourceFromServiceToClient(message)
                        }
                        0 -> {
                            dispatchSourcePlayService(message)
                        }
                    }
                }
                true
            }
            playContinueHandle = handler
            // The reporter is created once, together with the handler, so playStatusUploader is
            // non-null from here on.
            playStatusUploader = PlayStatusReporter(thread, messageConvert)
        } else {
            handler = playContinueHandle!!
        }
        return handler
    }

    /**
     * 处理 PlayService 发往客户端的播放状态消息
     * */
    private fun dispatchSourceFromServiceToClient(message: Message) {
        when (message.what) {
            /**
             * 用于接收 PlayService 开始播放
             * */
            1 -> {
                val log = "FromServiceToClient， 播放指令  process： ${ProcessNameResolver.getProcessName()}\nmsg: $message"
                // A playing heartbeat is sent only when a song is playing (id above 0) and
                // messageConvert.shouldReport accepts that id.
                val playId = PlayService.getPlayingId()
                if (playId > 0 && messageConvert.shouldReport(playId)) {
                    playStatusUploader?.updateHeartbeat(playing = true)
                }
            }

            /**
             * 用于接收 PlayService 停止播放
             * */
            3 -> {
                val log = "FromServiceToClient，停止指令  process： ${ProcessNameResolver.getProcessName()}\nmsg: $message"
                // Stop and pause both send a not-playing heartbeat with no id check.
                playStatusUploader?.updateHeartbeat(playing = false)

            }

            /**
             * 用于接收 PlayService 暂停播放
             * */
            6 -> {
                val log = "FromServiceToClient， 暂停指令  process： ${ProcessNameResolver.getProcessName()}\nmsg: $message"
                playStatusUploader?.updateHeartbeat(playing = false)
            }

            /**
             * 用于接收 PlayService 恢复播放, 需要去重
             * */
            8 -> {
                val log = "FromServiceToClient， 恢复指令  process： ${ProcessNameResolver.getProcessName()}\nmsg: $message"
                // Uses the same id and shouldReport check as case 1 before sending a playing
                // heartbeat.
                val playId = PlayService.getPlayingId()
                if (playId > 0 && messageConvert.shouldReport(playId)) {
                    playStatusUploader?.updateHeartbeat(playing = true)
                }
            }

            /**
             * 用于接收 PlayService 当前播放信息
             * */
            51 -> {
                val log = "FromServiceToClient, musicInfo  process： ${ProcessNameResolver.getProcessName()}\n msg: $message"
                val playIndex = message.arg1
                val playType = message.arg2
                // obj is expected as an array: index 0 is the Program or MusicInfo, 1 the current
                // position, 2 the total duration, 4 the player-state flag and 5 the playing flag.
                val obj = message.obj as Array<Any>
                val playStatus = obj[0]
                val position = obj[4] as Boolean  // player state
                val currPosition = obj[1] as Int  // 当前播放进度
                val totalDuration = obj[2] as Int  // 当前歌曲总进度
                val playing = obj[5] as Boolean // true 表示 处于播放状态
                val playProgram = playStatus as? Program
                // The id comes from a Program first, then from a MusicInfo. With neither it is
                // null, and 0 goes to shouldReport.
                val playProgramId = playProgram?.id ?: (playStatus as? MusicInfo)?.id
                val playMusicName = playProgram?.name ?: (playStatus as? MusicInfo)?.name
                val infoLog = "FromServiceToClient, Application On Music Info:" +
                        "song name：${if (playMusicName.isNullOrEmpty()) ">>>>>>>>>>>>current music is null<<<<<<<<<<<" else playMusicName}" +
                        "; index:$playIndex" +
                        "; player type:$playType" +
                        "; position:$currPosition" +
                        "; duration:$totalDuration" +
                        "; playing:$playing" +
                        "; player state:${obj[4]}"
                // A full status report is made only when the player-state flag at index 4 is true
                // and shouldReport accepts the id.
                if (position && messageConvert.shouldReport(playProgramId ?: 0)) {
                    playStatusUploader?.reportPlayStatus()
                }
            }

            else -> {
                // Reached by codes that arrive through the Message overload of dispatchMessage,
                // since that overload applies no code filter.
                Log.e("PlayContinueLog","FromServiceToClient received error message")
            }
        }
    }

    /**
     * Handles source-0 messages (list creation, clears, deletes, mode changes and full or
     * incremental reports), updating currentPlayList and messageConvert.
     */
    private fun dispatchSourcePlayService(message: Message) {
        when (message.what) {
            // 终止相关指令
            5154 -> {
                val log = "用户主动清空 process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                // The clear is reported only when a session id exists. Reset and dropping the
                // current list happen in every case, so later deletes and mode reports find no
                // list.
                if (!messageConvert.sessionId().isNullOrEmpty()) {
                    if (message.arg1 == 101) {
                        messageConvert.onClear(message.arg1)
                    } else {
                        messageConvert.onClear(message.arg1)
                    }
                }
                messageConvert.reset()
                currentPlayList = null
            }

            310, 311 -> {
                val codeName = if (message.what == 310) "清空播放列表" else "清空播放列表并停止"
                val log = "$codeName  process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                // Same order as 5154: onClear runs only when there is a session id, then the state
                // is reset and the list dropped.
                if (!messageConvert.sessionId().isNullOrEmpty()) {
                    messageConvert.onClear(message.arg1)
                }
                messageConvert.reset()
                currentPlayList = null
            }

            5155 -> {
                val log = "开关突然关闭 process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                // Drops the list state without reporting a clear.
                messageConvert.reset()
                currentPlayList = null
            }

            // 删除列表相关指令
            290 -> {
                // Deletes apply only to a list of play type 2 for 290 and play type 1 for 5151.
                // With no current list the playType is null, so both cases return. A missing or
                // non-Long obj deletes id 0.
                if (currentPlayList?.playType!= 2) return
                val log = "删除某一首歌曲  process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                messageConvert.deleteResource((message.obj as? Long) ?: 0L)
            }

            5151 -> {
                if (currentPlayList?.playType!= 1) return
                val log = "删除某一博客  process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                messageConvert.deleteResource((message.obj as? Long) ?: 0L)
            }

            // 播放相关指令
            57, 58, 68 -> {
                // Cleared first, so a rejected list or a non-CreatePlayListVo message leaves no
                // list active.
                currentPlayList = null

                if (message.obj is CreatePlayListVo) {
                    val codeName = when (message.what) {
                        57 -> "新建播放列表"
                        58 -> "进程冷启动创建"
                        else -> "从历史恢复"
                    }
                    val log = "what: ${message.what} $codeName process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                    val playList = (message.obj as? CreatePlayListVo)
                    // The mode is cached even when the list is rejected below.
                    PlaylistModeManager.INSTANCE.setCachedMode(playList?.playMode)
                    // A play type outside the short code set, or a favorite list, sends player
                    // command 103 and returns with currentPlayList still null. Otherwise the list
                    // becomes current and is passed to messageConvert.
                    if (!CodeConstants.CODES.getShortCodes().contains(playList?.playType) || PlaylistModeManager.INSTANCE.isFavorite(playList)) {
                        PlayReportUtils.sendPlayerCommand(103)
                        val clearLog = "currentPlayList清null process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                        return
                    }
                    val assignLog = "currentPlayList赋值 process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                    currentPlayList = playList
                    messageConvert.createPlayList(playList)
                }
            }

            // 播放模式变化指令
            9 -> {
                val log = "播放模式改变  process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                // The new mode is stored before the checks, so it is kept even when nothing is
                // reported. A report with arg1 as the mode needs a positive playing id, a
                // short-code play type and a non-favorite current list.
                PlaylistModeManager.INSTANCE.updateMode(message.arg1)
                if (PlayService.getPlayingId() <= 0) return
                if (!CodeConstants.CODES.getShortCodes().contains(PlayService.getPlayType()) || PlaylistModeManager.INSTANCE.isFavorite(currentPlayList)) return
                playStatusUploader?.reportPlayStatus(message.arg1)
            }

            // 颠倒播放列表：通知播放器 handler 发送 5152
            315 -> {
                val log = "颠倒播放列表  process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                // Posted to the play service's player handler only if the service and its handler
                // exist; nothing is reversed here.
                PlayService.sPlayService?.playerHandler?.sendEmptyMessage(5152)
            }

            5152 -> {
                val log = "颠倒播放列表之后  process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                // The reversal is applied to messageConvert only when 5152 is handled here.
                messageConvert.onReverse()
            }

            // 全量上报
            5153 -> {
                val log = "全量上报播放列表  场景来源： ${message.obj} process： ${ProcessNameResolver.getProcessName()}     msg: $message"
                // Uses the same short-code and favorite check as case 9. The scene is obj when it
                // is a String, such as "authTrue" from changeAuthMessage, and an empty string
                // otherwise.
                if (!CodeConstants.CODES.getShortCodes().contains(PlayService.getPlayType()) || PlaylistModeManager.INSTANCE.isFavorite(currentPlayList)) return
                val scene = (message.obj as? String) ?: ""
                messageConvert.reportAll(scene)
            }

            // 增量上报
            270, 271, 280 -> {
                val codeName = when(message.what) {
                    271 -> "插入到播放列表"
                    270 -> "下一首播放"
                    280 -> "增加到下一首播放"
                    else -> "未知"
                }
                val log = "$codeName process： ${ProcessNameResolver.getProcessName()}    msg: $message"
                // obj is passed unchanged, and the what code tells addResources which kind of
                // insert it was.
                messageConvert.addResources(message.obj, message.what)
            }
        }
    }
}
