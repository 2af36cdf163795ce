/*
 * Declares the callback contract through which playback code hands message dispatch, playlist
 * creation and setting sync to a handler found at runtime via PlayContinueHandles; INoProguard
 * keeps the interface from being stripped.
 */
package com.netease.cloudmusic.playcontinue

import android.os.Message
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.consumer.Consumer2
import java.io.Serializable

/**
 * play continue 回调接口
 */
interface IPlayContinueHandle : INoProguard {
    /**
     * 重新变更播放状态
     */
    fun changeAuthMessage(what: Int)
    /**
     * Takes the Message fields as separate values with a Serializable payload, so callers can
     * dispatch without building a Message.
     */
    fun dispatchMessage(what: Int, arg1: Int, arg2: Int, obj: Serializable?, source: Int)
    /**
     * msg is nullable, so implementations must cope with a null message.
     */
    fun dispatchMessage(msg: Message?, source: Int)
    /**
     * All eight arguments are positional, so callers must keep their order.
     */
    fun createPlayList(scene: Int, content: Serializable?, originContent: Serializable?, playExtraInfo: Any?, playType: Int, playMode: Int, position: Int, targetToSeek: Int)
    fun creteAllReportPlayList(currentPlayList: Any?)

    /** 设置更新 */
    fun settingUpdate(enable: Boolean)

    /** 同步服务端设置
     *
     * @param  callback 同步结束回调
     */
    fun syncServerSetting(callback: Consumer2<Boolean>? = null)

    /** 联播开关显示
     * @param callback 回调是否显示联播开关 true-显示 false-不显示
     */
    fun relaySettingShow(callback: (Boolean) -> Unit)
}
