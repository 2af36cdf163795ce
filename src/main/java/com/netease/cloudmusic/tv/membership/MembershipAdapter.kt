/*
 * Renders a mixed list by item type: CashierVo items are bound by AllPlaylistItemViewProvider and
 * BlockData items by UpdateItemViewProvider, each built with this adapter and the context. The tab
 * position and tab style are public mutable state that starts at the left-position type and the
 * double-tab number.
 */
package com.netease.cloudmusic.tv.membership

import android.content.Context
import com.netease.cloudmusic.tv.membership.viewHolder.AllPlaylistItemViewProvider
import com.netease.cloudmusic.tv.membership.viewHolder.UpdateItemViewProvider
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.membership.bean.CashierVo
import com.netease.membership.bean.ScreenPosition
import com.netease.membership.bean.TabMode
import org.renrevo.android.nova.typebind.TypeBindedAdapter

class MembershipAdapter(val listener: CashierItemClickListener?, private val context: Context) :
    TypeBindedAdapter<Any?>() {
    var tabPosition = ScreenPosition.LEFT_POSITION.type
    var tabStyle = TabMode.DOUBLE_TAB.number

    init {
        register(CashierVo::class.java,  AllPlaylistItemViewProvider(this, context))
        register(BlockData::class.java,  UpdateItemViewProvider(this, context))
    }
}
