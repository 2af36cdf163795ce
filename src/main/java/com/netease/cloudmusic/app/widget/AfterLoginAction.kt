/*
 * Runs the shared post-login steps in a fixed order. It records the login time, asks the
 * play-continue service to sync its server setting and syncs audio effects. It then runs the
 * caller's extra action, or posts true to the network-state event when there is none. Finally it
 * shows a one-time toast, resets the play mode and clears the main tab cache. An Exception thrown
 * by any step skips the steps after it and is only logged and printed.
 */
package com.netease.cloudmusic.app.widget

import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.playcontinue.IPlayContinueHandle
import com.netease.cloudmusic.tv.audioeffect.AudioEffectSyncHelper
import com.netease.cloudmusic.tv.hotel.HotelConfigStore
import com.netease.cloudmusic.tv.maintab.cache.MainTabCache
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.IotLogger

/**
 * 登录成功后的通用处理类
 */
class AfterLoginAction {
    companion object {
        /**
         * 登录成功后的通用处理方法
         * @param loginMsg 登录成功后的提示消息
         * @param customAction 自定义的额外操作
         */
        fun executeAfterLoginSuccess(loginMsg: String? = null, customAction: (() -> Unit)? = null) {
            try {
                HotelConfigStore.saveLoginTime()

                IotLogger.recordDebug("PlayContinueLog", "接口登录成功调用")
                // 获取播放续行服务
                ServiceFacade.get(IRouter::class.java)?.getService(IPlayContinueHandle::class.java)
                    ?.syncServerSetting()

                // 同步音效设置
                AudioEffectSyncHelper.syncAudioEffect()

                // 执行自定义操作，没有时发送登录事件
                customAction?.invoke() ?: LiveEvents.NetworkState.postValue(true)

                // 显示登录成功提示
                if (!TvSpUtils.getShowLoginToast() && !loginMsg.isNullOrBlank()) {
                    ToastUtils.showToast(loginMsg)
                    TvSpUtils.markShowLoginToast()
                }


                AppSettings.resetPlayMode()

                // 清除缓存
                MainTabCache.clearCache()

            } catch (e: Exception) {
                IotLogger.info("LoginQRCodeView", "executeAfterLoginSuccessWithVip error: " + e.message)
                e.printStackTrace()
            }

        }
    }

}
