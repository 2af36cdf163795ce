package com.netease.cloudmusic.app.fragment

import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.tv.presenter.bean.CardData

class PlaylistDiffCallback : DiffUtil.ItemCallback<CardData>() {
    /**
     * Both methods return false, so no item ever matches and each submitted list rebinds every
     * card.
     */
    override fun areItemsTheSame(oldItem: CardData, newItem: CardData): Boolean = false

    override fun areContentsTheSame(oldItem: CardData, newItem: CardData): Boolean = false
}
