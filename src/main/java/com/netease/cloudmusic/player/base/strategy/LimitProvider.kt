package com.netease.cloudmusic.player.base.strategy

/**
 * Supplies one long limit; units and range are left to each implementation.
 */
interface LimitProvider {
    val limit: Long
}
