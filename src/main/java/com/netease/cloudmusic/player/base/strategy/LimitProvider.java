/*
 * Contract for anything that supplies one long limit, read through getLimit.
 */
package com.netease.cloudmusic.player.base.strategy;

public interface LimitProvider {
    long getLimit();
}
