@file:JvmName("PlayModeSwitch")

package com.netease.cloudmusic.utils

import com.netease.cloudmusic.service.PlayService

/**
 * The play mode the player's play-mode button switches to: the one after the current mode of
 * what is playing.
 */
fun getCurrentPlayQuality(): Int =
    MiscMusicHelper.nextPlayMode(MiscMusicHelper.getCurrentPlayMode(PlayService.getPlayType()))
