/*
 * Shows a ListAccountItem in a type-bound list with the list_account layout. The Factory inflates
 * that layout through data binding and wraps it in a holder that keeps the binding. On each bind
 * the item draws itself by calling render on that binding, so all display logic sits in
 * ListAccountItem.
 */
package com.netease.cloudmusic.account.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.account.bean.ListAccountItem
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.TypeBindedViewHolderFactory
import com.netease.cloudmusic.databinding.ListAccountBinding

class ListAccountViewHolder(private val binding: ListAccountBinding) :
    TypeBindedViewHolder<ListAccountItem>(binding.root) {
    override fun onBindViewHolder(item: ListAccountItem, position: Int, viewType: Int) {
        item.render(binding)
    }

    class Factory : TypeBindedViewHolderFactory<ListAccountItem, ListAccountViewHolder>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListAccountViewHolder {
            // Inflated with the parent's context and attachToRoot false, so the list adds the view
            // itself.
            val binding = DataBindingUtil.inflate<ListAccountBinding>(LayoutInflater.from(parent.context),
                LayoutRes.list_account, parent, false)
            return ListAccountViewHolder(binding)
        }
    }
}
