package com.netease.cloudmusic.tv.membership

import androidx.recyclerview.widget.DiffUtil
import com.netease.membership.bean.ItemOrderInfo

/**
 * An order is the same item while its order number is; its row changes with any field.
 */
class OrderDiffCallback : DiffUtil.ItemCallback<ItemOrderInfo>() {
    override fun areItemsTheSame(oldItem: ItemOrderInfo, newItem: ItemOrderInfo) = oldItem.orderID == newItem.orderID

    override fun areContentsTheSame(oldItem: ItemOrderInfo, newItem: ItemOrderInfo) = oldItem == newItem
}
