package com.netease.cloudmusic.tv.activity.newplayer

import androidx.leanback.widget.DiffCallback
import com.netease.cloudmusic.tv.presenter.bean.CardData

/**
 * Rows of the k-song to-sing list: a row is the same song by id, and is drawn again when anything
 * the card shows (its data, rank included) changed.
 */
class ToSingDiffCallback : DiffCallback<CardData>() {
    override fun areItemsTheSame(oldItem: CardData, newItem: CardData) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: CardData, newItem: CardData) = oldItem == newItem
}

/** The sung list compares its rows the same way. */
typealias SungDiffCallback = ToSingDiffCallback
