package com.netease.cloudmusic.tv.player.diagnostics;

/**
 * Diagnostics distinguish just these two engines, so a switch over it needs both.
 */
public enum EngineType {
    EXO,
    LEGACY
}
