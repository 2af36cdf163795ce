/*
 * Binds one order-history row for a Leanback list. onCreateViewHolder inflates the row, dims it
 * and sets its background. onBindViewHolder fills the title, icon and date from an ItemOrderInfo
 * and ignores any other item type. It also installs a focus listener that first runs the shared
 * highlighter and then tells the OrderItemClickListener which order gained or lost focus.
 */
package com.netease.cloudmusic.tv.membership

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.leanback.widget.Presenter
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.utils.IotLogger
import com.netease.membership.bean.ItemOrderInfo
import java.text.SimpleDateFormat

class OrderItemPresenter(
    val onItemFocusListener: OrderItemClickListener
) : Presenter() {

    private val highlighter = FocusEffects.HighlightHelper(1, false)

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        when(item) {
            is ItemOrderInfo -> {
                IotLogger.logWarn("orderDetail", item.toString())
                // Only the first itemStruct is shown; if itemStructs is null, both parts are null
                // and the template prints them as the text null.
                val title = item.itemStructs?.get(0)?.description
                val desc = item.itemStructs?.get(0)?.attributes
                val orderTitle = "$title·$desc"
                viewHolder.view.findViewById<AppCompatTextView>(ResourceIds.orderName).text = orderTitle

                val business = item.business

                // The icon is chosen by business prefix, for example TVBVip gets the TVB icon and
                // VipPlus the vip icon; null or any other value gets the default.
                if(business?.startsWith("TVB")==true){
                    viewHolder.view.findViewById<SimpleDraweeView>(ResourceIds.orderIcon).setActualImageResource(R.drawable.ic_order_tvb_vip)
                }else if(business?.startsWith("Vip")==true){
                    viewHolder.view.findViewById<SimpleDraweeView>(ResourceIds.orderIcon).setActualImageResource(R.drawable.ic_order_vip)
                }else{
                    viewHolder.view.findViewById<SimpleDraweeView>(ResourceIds.orderIcon).setActualImageResource(R.drawable.ic_order_default)
                }


                try {
                    // SimpleDateFormat.format accepts a Date or a Number of epoch millis; any
                    // other value throws, is caught, and leaves the time view's earlier text in
                    // place.
                    val sdf = SimpleDateFormat("yyyy-MM-dd").format(item.createTime)
                    viewHolder.view.findViewById<AppCompatTextView>(ResourceIds.orderCreateTime).text = sdf
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Bind resets the same resting alpha as onCreateViewHolder, so a recycled view
                // also starts dimmed.
                viewHolder.view.alpha = 0.6f
                // The listener is replaced on every bind, so it always reports the item currently
                // bound to this view.
                viewHolder.view.setOnFocusChangeListener { view, focused ->
                    highlighter.onFocusChanged(view,focused)
                    onItemFocusListener.onOrderItemSelected(view, focused,item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_history, parent, false)
        view.alpha = 0.6f
        view.background = ResourceHelper.getAppCompatDrawable(R.drawable.bg_order_item, parent.context)
        return ViewHolder(view)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
