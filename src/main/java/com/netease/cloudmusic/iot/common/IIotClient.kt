package com.netease.cloudmusic.iot.common

import com.netease.cloudmusic.INoProguard

/**
 * 客户端接口
 * */
interface IIotClient : INoProguard {

    /**
     * registerCallback 注册事件回调接口到客户端
     */
    fun registerCallback(callback: IotCallback)

    /**
     * unRegisterCallback 取消注册
     */
    fun unRegisterCallback(){}

    /**
     * 客户端接收到指令后的处理方法
     *
     * @param command 指令名称
     * @param map 指令参数
     * */
    fun onReceiveDirective(command: String, map: Map<String, Any>?)

    /**
     * getTargetObjFromClient 获取客户端目标对象
     */
    fun getTargetObjFromClient(target: String): Any?
}
