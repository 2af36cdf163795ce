package com.netease.iot.base.vip.meta

/**
 * VIP 各产品枚举
 */
enum class VipTypeEnum(val type: Int, val value: String) {
    // 无会员
    NONE(-1, "无会员"),

    // 云音乐会员-音乐包
    CLOUD_MUSIC_PACKAGE(1, "云音乐会员-音乐包"),

    // 黑胶VIP
    CLOUD_MUSIC_RED_VIP(6, "云音乐会员-黑胶VIP"),

    // 曲谱会员
    MUSIC_SCORE(9, "曲谱会员"),

    // 小天才音乐包
    TALENT_VIP(10, "小天才电话手表-小天才音乐包"),

    // 数专会员
    ALBUM_VIP(11, "数专会员"),

    // 有声书会员
    VOICE_BOOK_VIP(12, "有声书会员"),

    // 车机端会员
    YIQI_CAR_VIP(13, "车机端会员"),

    // 儿童故事vip
    TALENT_STORY_VIP(14, "小天才电话手表-小天才儿童故事"),

    // 云音乐会员-黑胶PLUS
    CLOUD_MUSIC_RED_PLUS(15, "云音乐会员-黑胶PLUS"),

    // 手表端会员
    WATCH_VIP(16, "云音乐手表端会员"),

    // TV端会员
    TV_VIP(17, "云音乐TV端会员"),

    // TV包会员
    TV_PACKAGE_VIP(25, "云音乐TV包会员"),

    // 云音乐音箱端会员
    VOICE_BOX_VIP(18, "云音乐音箱端会员"),

    // 车载包会员
    CAR_PACKAGE_VIP(23, "车载包会员"),

    // 手表端音乐会员
    WATCH_MUSIC_VIP(24, "云音乐手表端音乐会员"),

    // 手表端联合会员
    WATCH_UNITE_VIP(27, "云音乐手表端联合会员")
}
