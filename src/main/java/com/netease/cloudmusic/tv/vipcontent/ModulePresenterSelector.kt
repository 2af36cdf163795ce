/*
 * Maps each VipTabModuleVo row to a leanback presenter chosen by its moduleType, building
 * presenters lazily and caching one per module type. The content-block rows all share
 * VipContentBlockPresenter and differ only in the view-holder class passed in. The top-info row
 * and the deprecated fold row use their own presenters. The hosting fragment is handed to every
 * presenter except the fold one.
 */
package com.netease.cloudmusic.tv.vipcontent

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.netease.cloudmusic.tv.homepage.DeprecatedFoldContentPresenter
import com.netease.cloudmusic.tv.vipcontent.bean.VipModuleType
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabModuleVo
import com.netease.cloudmusic.tv.vipcontent.contentitem.VipContentBlockPresenter
import com.netease.cloudmusic.tv.vipcontent.contentitem.audioeffect.AudioEffectViewHolder
import com.netease.cloudmusic.tv.vipcontent.contentitem.dailyrec.DailyRecViewHolder
import com.netease.cloudmusic.tv.vipcontent.contentitem.playlistrec.PlaylistRecViewHolder
import com.netease.cloudmusic.tv.vipcontent.contentitem.ranking.RankingRecViewHolder
import com.netease.cloudmusic.tv.vipcontent.contentitem.vieweffect.ViewEffectViewHolder
import com.netease.cloudmusic.tv.vipcontent.topinfo.TopInfoBlockPresenter2

class ModulePresenterSelector(private val fragment: VipContentFragment): PresenterSelector() {

    /**
     * Cache keyed by moduleType. Reusing the same instance lets ItemBridgeAdapter keep one view
     * type per module type, so row views can be recycled among rows of that type.
     */
    private val presenters: MutableMap<Int, Presenter> = LinkedHashMap()

    override fun getPresenter(item: Any): Presenter ? {
        // Items of any other class get no presenter.
        if (item !is VipTabModuleVo) {
            return null
        }
        if (presenters.containsKey(item.moduleType)) {
            return presenters[item.moduleType]
        }
        var presenter : Presenter? = null
        // Branch values come from getters, so the cases are checked in order and the first match
        // wins; a moduleType matching no branch leaves presenter null.
        when (item.moduleType) {
            VipModuleType.getTopInfoType() -> {
                presenter = TopInfoBlockPresenter2(
                    VipModuleType.getTopInfoUserIndex(),
                    VipModuleType.getTopInfoVipIndex(),
                    fragment
                )
            }
            VipModuleType.getDailyRecType() -> {
                presenter = VipContentBlockPresenter(item.moduleType, fragment, DailyRecViewHolder::class.java)
            }
            VipModuleType.getExtraDailyRecType() -> {
                // Uses the same view-holder class as the daily-rec row but gets its own cached
                // presenter under its own type.
                presenter = VipContentBlockPresenter(item.moduleType, fragment, DailyRecViewHolder::class.java )
            }
            VipModuleType.getPlaylistRecType() -> {
                presenter = VipContentBlockPresenter(item.moduleType, fragment, PlaylistRecViewHolder::class.java)
            }
            VipModuleType.getRankingType() -> {
                presenter = VipContentBlockPresenter(item.moduleType, fragment, RankingRecViewHolder::class.java )
            }

            VipModuleType.getViewEffectType() -> {
                presenter = VipContentBlockPresenter(item.moduleType, fragment, ViewEffectViewHolder::class.java )
            }
            VipModuleType.getAudioEffectType() -> {
                presenter = VipContentBlockPresenter(item.moduleType, fragment,
                    AudioEffectViewHolder::class.java )
            }
            VipModuleType.getDeprecatedFoldType() -> {
                presenter = DeprecatedFoldContentPresenter()
            }
        }
        // Null results are not cached, so an unknown type runs this lookup again on every call.
        if (presenter != null) {
            presenters[item.moduleType] = presenter
        }
        return presenter
    }
}
