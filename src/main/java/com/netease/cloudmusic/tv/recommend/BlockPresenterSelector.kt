/*
 * Picks a Leanback presenter for each BlockData row by its blockCode, asking BlockPresenterFactory
 * only the first time a code is seen and caching the result. Items that are not BlockData get no
 * presenter. The companion check compares two blocks in stages: blockCode, list size, card ids,
 * card URLs, and finally full equality.
 */
package com.netease.cloudmusic.tv.recommend

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.homepage.BlockPresenterFactory
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.MapTrimmer
import java.util.LinkedHashMap

class BlockPresenterSelector(
    private val fragment: TVHomePageFragment
) : PresenterSelector() {
    /**
     * mutableMapOf creates a LinkedHashMap, which is why the cast passed to MapTrimmer succeeds.
     */
    private val presenters = mutableMapOf<String, Presenter>()
    private val presenterFactory = BlockPresenterFactory(fragment)

    override fun getPresenter(item: Any?): Presenter? {
        if (item !is BlockData) {
            return null
        }

        // Checking containsKey first means a cached presenter is returned without calling the
        // factory again.
        if (presenters.containsKey(item.blockCode)) {
            return presenters[item.blockCode]
        }

        val p = presenterFactory.createPresenter(item)
        // A null from the factory is not cached, so the factory is asked again the next time that
        // blockCode appears.
        if (p != null) {
            presenters[item.blockCode] = p
            // After each insertion the cache is trimmed with a size bound of 5.
            MapTrimmer.trimToSize(presenters as LinkedHashMap<String, Presenter>, 5)
        }
        return p
    }
    
    companion object {
        /**
         * 判断两个BlockData的内容是否相同
         */
        fun areBlockContentsSame(oldItem: BlockData, newItem: BlockData): Boolean {
            // 首先比较blockCode
            if (oldItem.blockCode != newItem.blockCode) {
                return false
            }
            // 比较lists的大小
            if (oldItem.lists.size != newItem.lists.size) {
                return false
            }
            // 比较lists中各项的stringId
            val oldIds = oldItem.lists.map { (it as? CardData)?.stringId }
            val newIds = newItem.lists.map { (it as? CardData)?.stringId }
            // Lists compare element by element, and items that are not CardData map to null. For
            // example, [a, non-card] and [a, non-card] match here, and the final equals still
            // compares those items.
            if (oldIds != newIds) {
                return false
            }
            // 比较lists中各项的targetUrl
            val oldUrls = oldItem.lists.map { (it as? CardData)?.targetUrl }
            val newUrls = newItem.lists.map { (it as? CardData)?.targetUrl }
            if (oldUrls != newUrls) {
                return false
            }
            // 最后比较整个对象
            return oldItem == newItem
        }
    }
}
