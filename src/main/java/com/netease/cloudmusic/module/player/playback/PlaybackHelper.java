/*
 * Returns PlaybackState.STATE_NONE as the default state for any playback, ignoring the argument.
 */
package com.netease.cloudmusic.module.player.playback;

import android.media.session.PlaybackState;

public final class PlaybackHelper {

    public static int getDefaultState(PlaybackControl playback) {
        return PlaybackState.STATE_NONE;
    }

}
