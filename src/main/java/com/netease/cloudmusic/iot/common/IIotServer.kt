package com.netease.cloudmusic.iot.common

import android.content.Intent
import com.netease.cloudmusic.INoProguard

/**
 * 服务端接口
 * */
interface IIotServer : INoProguard {

    /**
     * 发送指令
     *
     * @param command 指令名称
     * @param map 指令参数
     * @return 执行结果
     * */
    fun <T> sendDirective(command: String, map: Map<String, *>?): T?

    /**
     * needDelegate 是否需要代理转发
     * */
    fun needDelegate(command: String): Boolean

    /**
     * initAfterPermission 初始化通知
     * */
    fun initAfterPermission()

    /**
     * getRedirectInfo 获取APP可处理跳转信息
     * */
    fun getRedirectInfo(intent: Intent?): RedirectInfo?
}
