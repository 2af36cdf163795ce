package com.netease.cloudmusic.video.config

import kotlin.jvm.JvmField

/**
 * 播放器配置
 *
 */
object VideoPlayerConfig {

    /**
     * 设置是否开启播放器debug日志
     */
    @JvmField
    @Suppress("MemberVisibilityCanBePrivate")
    var shouldOpenVideoLog = false

}
