package com.netease.cloudmusic.tv.selector

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.netease.cloudmusic.tv.bean.EndCardContent
import com.netease.cloudmusic.tv.bean.FirstSightContent
import com.netease.cloudmusic.tv.bean.PlaceholderContent
import com.netease.cloudmusic.tv.homepage.DeprecatedFoldContentPresenter
import com.netease.cloudmusic.tv.homepage.FirstSightPresenter
import com.netease.cloudmusic.tv.homepage.PlaceholderPresenter
import com.netease.cloudmusic.tv.homepage.YuncunContentPresenter
import com.netease.cloudmusic.tv.homepage.row.ClippingRowPresenter
import com.netease.cloudmusic.tv.homepage.row.RecommendRowPresenter
import com.netease.cloudmusic.tv.homepage.row.YuncunRowPresenter

/**
 * Presenters of the discovery list, one instance each so that view types stay stable. Only the
 * card sections carry a content description, which the clipping row reports as its element id;
 * the yuncun row is told apart by its card presenter, and the exclusive mlog row takes the rest.
 */
class FirstSightPresenterSelector(private val firstSightPresenter: FirstSightPresenter) : PresenterSelector() {

    private val placeholderPresenter = PlaceholderPresenter()
    private val endCardPresenter = DeprecatedFoldContentPresenter()
    private val sectionRowPresenter = ClippingRowPresenter()
    private val yuncunRowPresenter = YuncunRowPresenter()
    private val mlogRowPresenter = RecommendRowPresenter()

    override fun getPresenter(item: Any?): Presenter? = when (item) {
        is FirstSightContent -> firstSightPresenter
        is PlaceholderContent -> placeholderPresenter
        is EndCardContent -> endCardPresenter
        is ListRow -> when {
            item.contentDescription != null -> sectionRowPresenter
            item.adapter?.presenterSelector?.presenters?.firstOrNull() is YuncunContentPresenter -> yuncunRowPresenter
            else -> mlogRowPresenter
        }
        else -> null
    }
}
