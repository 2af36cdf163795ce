/*
 * Runs app startup initialization; initialize only delegates to initServices. initServices
 * launches an IO coroutine that fetches custom config, refreshes AB tests and submits startup
 * tasks, in that order. When a login cookie exists, the coroutine then syncs the play-continue
 * setting. Meanwhile the calling thread initializes the common IoT SDK, switches member icons to
 * the TV device type and reports activity with 1. Those steps do not wait for the coroutine.
 */
package com.netease.cloudmusic.audio.startup

import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.feature.startup.AppInitTask
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.domain.DomainConfig as CMDomainConfig
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.iot.common.sdk.IotCommonSdkInitializer
import com.netease.cloudmusic.playcontinue.IPlayContinueHandle
import com.netease.cloudmusic.utils.ActiveReporter
import com.netease.cloudmusic.utils.MiscMusicHelper
import com.netease.iot.base.vip.icon.MemberIconManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 应用启动初始化器
 *
 */
class StartupInitializer{
    fun initialize() {
        initServices()
    }

    private fun initServices() {
        AppInitTask.initMonitor()
        // The coroutine is launched in GlobalScope, so it is bound to no lifecycle, and exceptions
        // thrown inside it are not caught here.
        GlobalScope.launch(Dispatchers.IO) {
            ServiceFacade.get(ICustomConfig::class.java).fetch()
            //获取AB实验包
            refreshAbTest()
            //提交启动任务
            MiscMusicHelper.submitStartupTasks()
            if (ErrorHandler.hasMusicUCookie()) {
                ServiceFacade.get(IRouter::class.java)?.getService(IPlayContinueHandle::class.java)
                    ?.syncServerSetting()
            }


        }

        // Any Exception from SDK init is printed and startup continues; IndexOutOfBoundsException
        // has its own clause but is handled the same way.
        try {
            IotCommonSdkInitializer.init(
                ApplicationWrapper.getInstance(),
                CMDomainConfig.getInstance().isMainDomain
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //切换机型
        MemberIconManager.switchDeviceType(MemberIconManager.DeviceType.TV_TYPE)
        ActiveReporter.reportActiveClient(1)

    }

    private fun refreshAbTest(){
        val abTestManager = ServiceFacade.get(IABTestManager::class.java)
        // Passes 0L to refresh and 0 to refreshLibra, whereas AnonLoginParser later refreshes
        // Libra with the real anonymous user id.
        abTestManager.refresh(0L, AbTestDataCallback)
        abTestManager.refreshLibra(0)
    }
}
