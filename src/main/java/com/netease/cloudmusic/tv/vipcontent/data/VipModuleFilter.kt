package com.netease.cloudmusic.tv.vipcontent.data

import com.netease.cloudmusic.tv.vipcontent.bean.VipModuleType

/**
 * The module types the VIP tab can show: those ModulePresenterSelector has a presenter for.
 * Rows of any other type are dropped before the list reaches the adapter.
 */
object VipModuleFilter {
    val supportedTypes: Set<Int> = setOf(
        VipModuleType.getTopInfoType(),
        VipModuleType.getDailyRecType(),
        VipModuleType.getExtraDailyRecType(),
        VipModuleType.getPlaylistRecType(),
        VipModuleType.getRankingType(),
        VipModuleType.getViewEffectType(),
        VipModuleType.getAudioEffectType(),
        VipModuleType.getDeprecatedFoldType()
    )
}
