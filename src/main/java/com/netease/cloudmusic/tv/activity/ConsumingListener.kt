/*
 * Click interceptor singleton that reports every click as intercepted by returning true, whatever
 * the view, holder or item.
 */
package com.netease.cloudmusic.tv.activity

import android.view.View
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.widgets.focus.ItemBridgeAdapter2

object ConsumingListener: ItemBridgeAdapter2.ClickInterceptor {
    override fun intercept(view: View?, viewHolder: Presenter.ViewHolder?, item: Any?): Boolean {
        return true
    }
}
