/*
 * Marker interface with no methods; implementing it is the only requirement.
 */
package com.netease.cloudmusic.player.base.strategy;

public interface StrategyMarker {
}
