/*
 * Gives the daily recommendation grid one shared presenter per ItemType, created the first time
 * that type is asked for.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.dailyrec

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.netease.cloudmusic.tv.vipcontent.bean.ItemType
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRecommendMusicList

class DailyRecPresenterSelector : PresenterSelector() {
    /**
     * Cache keyed by item type, so every item of one type shares a single presenter instance.
     */
    private val presenters = linkedMapOf<ItemType, Presenter>()
    override fun getPresenter(item: Any?): Presenter {
        // Every item must be a VipTabRecommendMusicList; any other type throws ClassCastException.
        val listItem = item as VipTabRecommendMusicList
        val presenter = presenters[listItem.type]
        if (presenter != null) {
            return presenter
        }
        // The when covers both item types, and it must grow if ItemType gains a value.
        val newPresenter = when (listItem.type) {
            ItemType.NORMAL_ITEM -> {
                DailyRecPresenter()
            }
            ItemType.MORE_ITEM -> {
                DailyRecMorePresenter()
            }
        }
        presenters[listItem.type] = newPresenter
        return newPresenter
    }

}
