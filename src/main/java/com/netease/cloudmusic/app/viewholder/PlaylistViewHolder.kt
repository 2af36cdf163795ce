/*
 * Holds a leanback card for one playlist. A click routes to the playlist detail page with
 * playlistId passed as LIST_ID, wrapped in start and end click-tracking calls. Focus or hover
 * changes go to a highlight helper built from borderColor. playlistId must be set when binding,
 * before any click.
 */
package com.netease.cloudmusic.app.viewholder

import android.view.View
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnFocusAndHoverListener
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.sankuai.waimai.router.core.UriRequest

class PlaylistViewHolder(view: View, borderColor: Int) : Presenter.ViewHolder(view) {
    var playlistId: Long = 0
    private val clickListener = object : View.OnClickListener{
        override fun onClick(v: View) {
            ClickTracker.trackClickStart(v)
            val request = UriRequest(v.context, RouterUris.uriHelper.build(listOf("playlist/detail")))
            request.putExtra("LIST_ID", playlistId)
            KRouter.route(request)
            ClickTracker.trackClickEnd(v)
        }
    }

    /**
     * Adapts the listener's (hasFocus, view) argument order to the helper's (view, hasFocus)
     * order.
     */
    inner class FocusChangeHandler: Function2<Boolean, View, Unit> {
        fun notifyFocus(hasFocus: Boolean, view: View) {
            focusHelper.onFocusChanged(view, hasFocus)
        }

        override fun invoke(p1: Boolean, p2: View) {
            notifyFocus(p1, p2)
        }
    }
    /**
     * Declared before focusListener and init, so it is initialized before any focus event can
     * reach it.
     */
    private val focusHelper = FocusEffects.HighlightHelper(borderColor, false)
    private val focusListener = FocusChangeHandler()
    init {
        view.setOnClickListener(clickListener)
        view.setTvOnFocusAndHoverListener(focusListener)
    }
}
