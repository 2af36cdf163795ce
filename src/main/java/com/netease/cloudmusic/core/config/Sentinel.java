/*
 * Final class with no members, so it holds no state.
 */
package com.netease.cloudmusic.core.config;

public final class Sentinel {
}
