/*
 * Both checks return false, so DiffUtil treats every old and new card as different and rebinds
 * each item whenever a page is submitted.
 */
package com.netease.cloudmusic.app.fragment

import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.tv.presenter.bean.CardData

class ArtistDiffCallback : DiffUtil.ItemCallback<CardData>() {
    override fun areItemsTheSame(oldItem: CardData, newItem: CardData): Boolean {
        return false
    }

    override fun areContentsTheSame(oldItem: CardData, newItem: CardData): Boolean {
        return false
    }
}
