/*
 * Shows a UserItem in a type-bound list with the user layout, rendering the item into the kept
 * binding on each bind. The Factory inflates the layout with data binding and passes the adapter
 * that this factory is bound to into each holder it creates.
 */
package com.netease.cloudmusic.account.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.netease.cloudmusic.LayoutRes
import com.netease.cloudmusic.account.AccountAdapter
import com.netease.cloudmusic.account.bean.UserItem
import org.renrevo.android.nova.typebind.TypeBindedViewHolder
import org.renrevo.android.nova.typebind.TypeBindedViewHolderFactory
import com.netease.cloudmusic.databinding.UserBinding

class LoginViewHolder(private val binding: UserBinding, private val adapter: AccountAdapter) :
    TypeBindedViewHolder<UserItem>(binding.root) {

    override fun onBindViewHolder(item: UserItem, position: Int, viewType: Int) {
        item.render(binding)
    }

    class Factory : TypeBindedViewHolderFactory<UserItem, LoginViewHolder>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): LoginViewHolder {
            val binding = DataBindingUtil.inflate<UserBinding>(
                LayoutInflater.from(parent.context), LayoutRes.user,
                parent, false
            )
            // boundAdapter() is cast to AccountAdapter, so this factory must only be registered on
            // an AccountAdapter; with any other adapter the cast throws when a row is created.
            return LoginViewHolder(binding, boundAdapter() as AccountAdapter)
        }
    }
}
