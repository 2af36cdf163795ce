package com.netease.cloudmusic.tv.audioeffect

/**
 * The effects the audio effect dialog lists: the promoted ones in the first grid, all others in
 * the second. A list stays null when its request brought nothing.
 */
class OrderItemPresenter {
    var promotedList: List<AudioEffectItem>? = null
    var allList: List<AudioEffectItem>? = null

    fun getPrimaryItems(): List<AudioEffectItem>? = promotedList

    fun getSecondaryItems(): List<AudioEffectItem>? = allList
}
