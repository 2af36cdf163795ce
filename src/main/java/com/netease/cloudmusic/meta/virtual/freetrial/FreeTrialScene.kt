/*
 * Names the playback scenes, each pairing a numeric code in value with a readable label in msg.
 * The codes do not follow declaration order. TV scenes take 50 to 54, the two
 * similar-recommendation scenes take 58 and 59, and OTHER_SCENE takes -1 as the catch-all, so
 * ordinal can never stand in for value. Every value is distinct.
 */
package com.netease.cloudmusic.meta.virtual.freetrial

/**
 * 播放场景参数
 */
enum class FreeTrialScene constructor(val value: Int, val msg: String) {
    /**
     * 默认模式
     */
    NORMAL(1, "正常模式"),

    /**
     * 电视端-每日推荐
     */
    TV_RECOMMEND_DAILY(50, "每日推荐"),

    /**
     * 电视端-搜索
     */
    TV_SONG_LIST_SEARCH(53, "搜索"),

    /**
     * 电视端-私人雷达
     */
    TV_PRIVATE_MGC(51, "私人雷达"),

    /**
     * 电视端-私人漫游
     */
    TV_PRIVATE_FM(52, "私人漫游"),

    /**
     * 电视端-用户红心歌单
     */
    TV_PLAY_LIST_STAR(54, "用户红心歌单"),

    /**
     * 全曲试听模式（私人FM）
     */
    PRIVATE_FM(2, "全曲试听模式（私人FM）"),

    /**
     * 每日推荐
     */
    RECOMMEND_DAILY(3, "每日推荐"),

    /**
     * 心动模式（算法推荐歌曲部分）
     */
    BECKONING_MODEL(4, "心动模式（算法推荐歌曲部分）"),

    /**
     * MGC歌单（不仅仅是私人雷达）
     */
    MGC(5, "MGC歌单（不仅仅是私人雷达）"),

    /**
     * APP首页风格推荐
     */
    RECOMMEND_STYLE_HOME_PAGE(6, "首页风格推荐"),

    /**
     * 歌单漫游
     */
    SONG_LIST_ROAMING(7, "歌单漫游"),

    /**
     * 搜索结果
     */
    SONG_LIST_SEARCH(8, "搜索结果"),

    /**
     * 一起听
     */
    LISTEN_TOGETHER(9, "一起听"),

    /**
     * 用户红心歌单
     */
    PLAY_LIST_STAR(10, "用户红心歌单"),

    /**
     * 用户创建歌单
     */
    PLAY_LIST_CREATOR(11, "用户创建歌单"),

    /**
     * 用户收藏歌单
     */
    PLAY_LIST_SUBSCRIBE(12, "用户收藏歌单"),

    /**
     * UGC歌单
     */
    PLAY_LIST_UGC(13, "UGC歌单"),

    /**
     * 艺人页
     */
    ARTIST_PAGE(14, "艺人页"),

    /**
     * 数字专辑
     */
    ALBUM(15, "数字专辑"),

    /**
     * 相似推荐-歌曲
     */
    FM_LIKE_SONG(58, "相似推荐-歌曲"),

    /**
     * 相似推荐-艺人
     */
    FM_LIKE_ARTIST(59, "相似推荐-艺人"),

    /**
     * 首页主页面banner
     */
    MAIN_PAGE_BANNER(16, "首页banner歌曲"),

    /**
     * 活动页
     */
    PAGE_ACTIVITY(17, "活动页"),

    /**
     * 多人一起听
     */
    MULTI_LISTEN_TOGETHER(19, "多人一起听"),

    /**
     * 偷歌
     */
    STEAL_SONG(20, "偷歌"),

    /**
     * Code 21 has no doc comment, so its msg, the home page tab, is its only description.
     */
    VIP_TAB(21, "首页TAB"),

    /**
     * 其他场景
     */
    OTHER_SCENE(-1, "【其他】");
}
