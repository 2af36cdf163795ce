package com.netease.cloudmusic.tv.vipcontent.bean

/**
 * Ids of the VIP tab's module types. The rows the page builds (header, titles, footer) and the
 * rows the server sends share them: a row's presenter and the loader that feeds it are both
 * looked up by its moduleType, so each row kind and the loader it reads answer the same id.
 */
object VipModuleType {
    private const val DAILY_REC = 1
    private const val PLAYLIST_REC = 2
    private const val RANKING = 3
    private const val EXTRA_DAILY_REC = 4
    private const val VIEW_EFFECT = 5
    private const val AUDIO_EFFECT = 6
    private const val TOP_INFO = 100
    private const val BANNER = 102
    private const val HOME_AND_BANNER = 103
    private const val UP_TITLE = 104
    private const val SUB_TITLE = 105
    private const val DEPRECATED_FOLD = 106

    // Row kinds (presenters)
    fun getTopInfoType() = TOP_INFO
    fun getTopInfoUserIndex() = TOP_INFO
    fun getTopInfoVipIndex() = BANNER
    fun getDailyRecType() = DAILY_REC
    fun getExtraDailyRecType() = EXTRA_DAILY_REC
    fun getPlaylistRecType() = PLAYLIST_REC
    fun getRankingType() = RANKING
    fun getViewEffectType() = VIEW_EFFECT
    fun getAudioEffectType() = AUDIO_EFFECT
    fun getDeprecatedFoldType() = DEPRECATED_FOLD

    // Rows the page adds around the server's modules
    fun headerType() = TOP_INFO
    fun upTitleType() = UP_TITLE
    fun subTitleType() = SUB_TITLE
    fun footerType() = RANKING

    // Loaders (VipContentViewModel.getTabByType)
    fun homeType() = PLAYLIST_REC
    fun bannerType() = BANNER
    fun homeAndBannerType() = HOME_AND_BANNER
    fun recommendType() = DAILY_REC
    fun secondRecommendType() = EXTRA_DAILY_REC
    fun couponType() = VIEW_EFFECT
    fun userInfoType() = TOP_INFO
    fun audioEffectType() = AUDIO_EFFECT
}
