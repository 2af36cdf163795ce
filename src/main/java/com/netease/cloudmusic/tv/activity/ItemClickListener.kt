package com.netease.cloudmusic.tv.activity

/**
 * The player's star (like) button action, which the radio player's view model takes over.
 */
interface ItemClickListener {
    fun toggleStarCurrentMusic()
}
