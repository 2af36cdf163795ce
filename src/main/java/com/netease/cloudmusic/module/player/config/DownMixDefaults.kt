package com.netease.cloudmusic.module.player.config

/**
 * The down-mix the player applies where it is needed: to two channels, the other channels mixed
 * in at -3 dB.
 */
object DownMixDefaults {

    @JvmField
    val info: Pair<Int, Double> = Pair(2, 0.707)
}
