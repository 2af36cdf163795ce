/*
 * Chooses the presenter for each row of the billboard page. BillBoard items go to an
 * official-board or grid presenter by category code, a back-to-top BlockData goes to a presenter
 * that scrolls the home fragment back up, and anything else is logged and gets no presenter. Each
 * presenter is created on first use and cached by key, so later items of the same kind share one
 * instance.
 */
package com.netease.cloudmusic.app.presenter

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.netease.cloudmusic.meta.BillBoard
import com.netease.cloudmusic.tv.block2.BackTopBlockPresenter
import com.netease.cloudmusic.tv.fragment.TVHomePageFragment
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.utils.IotLogger

class BillBoardSelector(val fragment: TVHomePageFragment) : PresenterSelector() {
    private val presenters = LinkedHashMap<String, Presenter>()
    override fun getPresenter(item: Any): Presenter? {
        return when (item) {
            is BillBoard -> {
                // Any other category code, including null, uses the grid presenter.
                if (item.categoryCode == "OFFICIAL") {
                    presenters["OFFICIAL"] ?: OfficialBoardPresenter().apply {
                        presenters["OFFICIAL"] = this
                    }
                } else {
                    presenters["GLOBAL"] ?: BoardGridPresenter().apply {
                        presenters["GLOBAL"] = this
                    }
                }
            }

            is BlockData -> {
                if (item.showType == "block_view_type_back_top") {
                    presenters["block_view_type_back_top"] ?: BackTopBlockPresenter {
                        fragment.backToTop()
                    }.apply { presenters["block_view_type_back_top"] = this }
                } else {
                    IotLogger.d("BillBoardSelector", "type: error: $item")
                    null
                }
            }

            else -> {
                IotLogger.d("BillBoardSelector", "type: error: $item")
                null
            }
        }
    }
}
