/*
 * Builds the account page's list adapter by binding each row class to the factory of its view
 * holder. Rows are AccountItem values, and the adapter picks a holder by a row's class.
 */
package com.netease.cloudmusic.account

import com.netease.cloudmusic.account.bean.AccountItem
import com.netease.cloudmusic.account.bean.ListAccountItem
import com.netease.cloudmusic.account.bean.MineItem
import com.netease.cloudmusic.account.bean.UserItem
import com.netease.cloudmusic.account.viewholder.AccountViewHolder
import com.netease.cloudmusic.account.viewholder.ListAccountViewHolder
import com.netease.cloudmusic.account.viewholder.LoginViewHolder
import org.renrevo.android.nova.typebind.TypeBindedAdapter

/**
 * The rows of the account page: the user row, the single rows and the titled groups.
 */
class AccountAdapter : TypeBindedAdapter<AccountItem>() {
    /**
     * UserItem rows get the login holder, MineItem rows the account holder and ListAccountItem
     * rows the list holder. A row of any other class has no factory registered here.
     */
    init {
        register(UserItem::class.java, LoginViewHolder.Factory())
        register(MineItem::class.java, AccountViewHolder.Factory())
        register(ListAccountItem::class.java, ListAccountViewHolder.Factory())
    }
}
