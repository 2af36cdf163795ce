package com.netease.iot.base.vip.meta

/**
 * 每个设备的简码
 */
enum class OsTypeEnum(val value: String) {
    // TV端
    ANDRTV("andrtv"),
    // 车机
    ANDRCAR("andrcar"),
    // 手表
    ANDRWEAR("andrwear"),
    // 音箱
    SOUNDBOX("soundbox");
}
