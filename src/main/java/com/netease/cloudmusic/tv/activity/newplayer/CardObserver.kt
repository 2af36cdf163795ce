package com.netease.cloudmusic.tv.activity.newplayer

import androidx.lifecycle.Observer
import com.netease.cloudmusic.tv.card.changeAddStatus
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tvui.uni.databinding.TvUiUniItemMusicBinding

/**
 * Watches the to-sing list for one card of the sung list: its add button shows the song as added
 * while the to-sing list holds a card with the same id.
 */
class CardObserver(
    private val binding: TvUiUniItemMusicBinding,
    private val card: CardData
) : Observer<List<CardData>> {
    override fun onChanged(value: List<CardData>) {
        binding.changeAddStatus(value.any { it.id == card.id })
    }
}
