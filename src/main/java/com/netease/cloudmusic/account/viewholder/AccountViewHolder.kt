/*
 * Shows a MineItem in a type-bound list using the setting layout. The nested Factory inflates that
 * layout through data binding and wraps the binding in a holder, and each bind hands the same
 * binding to MineItem.render to fill in the views.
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

class AccountViewHolder(private val binding: SettingBinding) :
    TypeBindedViewHolder<MineItem>(binding.root) {
    override fun onBindViewHolder(item: MineItem, position: Int, viewType: Int) {
        item.render(binding)
    }

    class Factory : TypeBindedViewHolderFactory<MineItem, AccountViewHolder>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): AccountViewHolder {
            // The layout is inflated with the parent's context and attachToRoot false, so the list
            // adds the row itself; passing the parent still lets its layout params apply.
            val binding = DataBindingUtil.inflate<SettingBinding>(
                LayoutInflater.from(parent.context), LayoutRes.setting,
                parent, false
            )
            return AccountViewHolder(binding)
        }
    }
}
