package com.netease.cloudmusic.app.fragment

import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.tv.presenter.bean.CardData

// Never treats two cards as the same, so every submitted page is bound again
class CardDiffCallback: DiffUtil.ItemCallback<CardData>() {
    /**
     * Returning false makes DiffUtil treat every old card as removed and every new one as
     * inserted.
     */
    override fun areItemsTheSame(oldItem: CardData, newItem: CardData): Boolean {
        return false
    }

    override fun areContentsTheSame(oldItem: CardData, newItem: CardData): Boolean {
        return false
    }
}
