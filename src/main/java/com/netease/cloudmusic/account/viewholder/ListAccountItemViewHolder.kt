/*
 * Shows a MineItem in a type-bound list with the same setting layout and the same render call as
 * the account holder. The Factory inflates the layout with data binding and creates the holder,
 * and every bind passes the kept binding to MineItem.render, which sets the row's views.
 */
package com.netease.cloudmusic.account.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.account.bean.MineItem
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.TypeBindedViewHolderFactory
import com.netease.cloudmusic.databinding.SettingBinding

class ListAccountItemViewHolder(private val binding: SettingBinding) : TypeBindedViewHolder<MineItem>(binding.root) {
    override fun onBindViewHolder(item: MineItem, position: Int, viewType: Int) {
        item.render(binding)
    }

    class Factory : TypeBindedViewHolderFactory<MineItem, ListAccountItemViewHolder>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListAccountItemViewHolder {
            // The row is inflated unattached, with the parent's context, so the list can attach it
            // itself and the parent's layout params still apply.
            val binding = DataBindingUtil.inflate<SettingBinding>(
                LayoutInflater.from(parent.context), LayoutRes.setting,
                parent, false
            )
            return ListAccountItemViewHolder(binding)
        }
    }
}
