package com.netease.cloudmusic.account.bean

import com.netease.cloudmusic.databinding.ListAccountBinding

/**
 * A row of the account page drawn on the list layout: a titled group of rows.
 */
abstract class ListAccountItem : AccountItem() {
    abstract fun render(binding: ListAccountBinding)
}
