/*
 * Runs one-off startup work after launch, plus a repeating sync while the app is in the
 * foreground. start() first launches a coroutine in the given scope on the main dispatcher, with
 * MainJobExceptionHandler attached. That coroutine runs sync and init calls in order. start() then
 * registers this object as an AppGroundListener and starts the foreground loop. The loop job lives
 * in GlobalScope; going to the background cancels it and coming back to the foreground restarts
 * it. Rights-cycle results reach LyricEffectRecycler and UserRightCycleReporter as callbacks.
 */
package com.netease.cloudmusic.tv.activity

import android.app.Activity
import android.content.Context
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.AppGroundManager3
import com.netease.cloudmusic.audio.player.immersion.ImmersionManager
import com.netease.cloudmusic.module.player.strategy.bridge.PlayerStrategyManager
import com.netease.cloudmusic.music.audioeffect.EffectCardLoader
import com.netease.cloudmusic.music.audioeffect.LyricEffectStore
import com.netease.cloudmusic.task.StarMusicSyncTask
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvLyricVideoPlayerFragment
import com.netease.cloudmusic.tv.audioeffect.AudioEffectSyncHelper
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager
import com.netease.cloudmusic.tv.dlna.DlnaManager
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.freelimit.UserRightChecker
import com.netease.cloudmusic.tv.quality.VipRightCycleRepository
import com.netease.cloudmusic.tv.sendvip.freelimit.bean.UserRightCycleResult
import com.netease.cloudmusic.tv.startup.LaunchSpeedTracker
import com.netease.cloudmusic.tv.ui.DeviceInfo
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.vip.ProfilePrivilegeUpdater
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 启动后执行的初始化任务，以及应用在前台时的定时同步
 */
class MainBackgroundJob(
    private val scope: CoroutineScope,
    val context: Context,
) : AppGroundListener {

    private val tag = "MainBackgroundJob"
    /**
     * Holds the last StarMusicSyncTask started by the loop, so the next round can cancel it before
     * starting a new one.
     */
    private var task: StarMusicSyncTask? = null

    /**
     * Ten minutes, which is 600,000 ms, between foreground sync rounds.
     */
    private val intervalTime = TimeUnit.MINUTES.toMillis(10)
    /**
     * The foreground loop job; startForegroundCheck replaces it and onAppBackground cancels it.
     */
    private var job: Job? = null

    private fun refreshUserRights() {
        VipRightCycleRepository.recycleQualityRights(UserRightCycleReporter)
    }

    private fun releaseAudioSession() {
        ImmersionManager.probeAudioImmersion(false, coroutineScope = scope)
    }

    private fun startForegroundCheck() {
        // Cancelling any running loop first means repeated foreground events never leave two loops
        // running.
        if (job?.isActive == true) {
            job?.cancel()
        }
        // Repeats every 10 minutes until cancelled: each round syncs only if the app is still in
        // the foreground. GlobalScope keeps it outside the scope passed in.
        job = GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                delay(intervalTime)
                IotLogger.recordVerbose(tag, "isAppForeground check：${AppGroundManager3.isAppForeground()}")
                if (AppGroundManager3.isAppForeground()) {
                    task?.cancel(true)
                    val task = StarMusicSyncTask(context, false)
                    task.execute()
                    this@MainBackgroundJob.task = task
                }
            }
        }
    }

    internal suspend fun syncLyricEffectIds() {
        // The groups are fetched before the block check, so the fetch still happens when lyric
        // effects are blocked.
        val result = PlayerAnimModeManager.fetchGroups()
        if (FunctionBlockManager.isLyricEffectBlocked()) {
            return
        }
        //歌词动效分组中的动效id列表
        var idList: List<Long>? = null
        // Only the first group named "歌词动效" is used; if none matches or its list is null, idList
        // stays null and nothing is recycled.
        for (groupBean in result) {
            if (groupBean.groupName == "歌词动效") {
                idList = groupBean.list?.map { it.id }
                break
            }
        }
        idList?.let {
            VipRightCycleRepository.recycleRightsForIds(it, LyricEffectRecycler())
        }
    }

    fun start() {
        val traced = LaunchSpeedTracker.beginModule("main_background_job")
        // The steps run one after another, so an exception in an early step skips the later ones;
        // the handler only logs it.
        scope.launch(Dispatchers.Main + MainJobExceptionHandler(this)) {
            syncLyricEffectIds()
            ProfilePrivilegeUpdater.updatePrivilege()
            PlayerStrategyManager.requestCachePlayerStrategy()
            releaseAudioSession()
            refreshUserRights()
            //自动连接dlna设备
            DlnaManager.startDevice(context)
            //同步音效
            AudioEffectSyncHelper.syncAudioEffect()
            //同步音效卡片
            EffectCardLoader.prefetchEffectCards()

            // A child coroutine, so the 5-second wait before loading GPU info does not hold back
            // endModule.
            launch(Dispatchers.Main) {
                delay(5000)
                DeviceInfo.loadGpuInfo(context)
                IotLogger.recordInfo(tag, "deviceInfo${DeviceInfo.toString()}")
            }
            // endModule is called only when beginModule returned true.
            if (traced) {
                LaunchSpeedTracker.endModule("main_background_job")
            }
        }
        // These two calls run right after the launch, without waiting for it, so the loop starts
        // even if the app is already in the foreground.
        AppGroundManager3.addListener(this)
        startForegroundCheck()
    }

    //失去权益的动效需要回收
    internal inner class LyricEffectRecycler : (List<UserRightCycleResult>?) -> Unit {
        /**
         * Acts only when the last page mode is the lyric video fragment, and only if the selected
         * id is found with canUse false. For example, cached id 42 with result resourceId 42 and
         * canUse false switches the page mode to the disc player and resets the selection to 0L.
         */
        override fun invoke(result: List<UserRightCycleResult>?) {
            if (TvSpUtils.getPlayerLastPageMode() != TvLyricVideoPlayerFragment::class.java.name) {
                //只有歌词页面才需要回收
                return
            }
            val lyricEffectIdCache = LyricEffectStore.getSelectedLyricEffectId()
            val lyricEffectIdCurrent = result?.find {
                it.resourceId == lyricEffectIdCache
            } ?: return
            if (lyricEffectIdCurrent.canUse) {
                return
            }
            IotLogger.recordDebug(tag, "recycleLyricEffect:${lyricEffectIdCurrent}")
            TvSpUtils.savePlayerLastPageMode(TvDiscPlayerFragment::class.java.name)
            LyricEffectStore.setSelectedLyricEffectId(0L)
        }
    }

    object UserRightCycleReporter : (List<UserRightCycleResult>?) -> Unit {
        /**
         * A null list is ignored; the value returned by hasUnusableRight is discarded.
         */
        override fun invoke(it: List<UserRightCycleResult>?) {
            it?.let {
                UserRightChecker.INSTANCE.hasUnusableRight(it)
            }
        }
    }

    override fun onAppBackground(activity: Activity?) {
        // This cancels only the loop; a StarMusicSyncTask that already started is not cancelled
        // here.
        job?.cancel()
    }

    override fun onAppForeground(activity: Activity?) {
        startForegroundCheck()
    }

    class MainJobExceptionHandler(private val extraData: MainBackgroundJob) : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
        /**
         * Logs under the outer object's tag and prints the stack trace; the exception is not
         * rethrown.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            IotLogger.recordError(extraData.tag, "startJob error: ${exception.message}")
            exception.printStackTrace()
        }

    }
}
