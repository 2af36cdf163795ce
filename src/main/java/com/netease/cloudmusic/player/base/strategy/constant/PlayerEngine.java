/*
 * Fixed set of four player engine constants; ordinals follow declaration order.
 */
package com.netease.cloudmusic.player.base.strategy.constant;

public enum PlayerEngine {
    NATIVE,
    JS,
    EDGE_INTELLIGENCE,
    FALLBACK,
}
