/*
 * Holds a swappable enabled check that returns true until replaced.
 */
package com.netease.cloudmusic.audio.player.lyric

object SwitchHolder {
    var enabledProvider: () -> Boolean = { true }
}
