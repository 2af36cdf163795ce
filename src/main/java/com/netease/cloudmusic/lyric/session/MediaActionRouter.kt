package com.netease.cloudmusic.lyric.session

import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.utils.IotLogger

/**
 * Stand-in for the custom media-session actions that car head units send (queue browsing and the
 * like): there is no such device here, so each action is logged and answered with nothing.
 */
class MediaActionRouter(@Suppress("UNUSED_PARAMETER") service: PlayService) : MediaSessionCommandHandler() {

    // No head-unit state is kept, so there is nothing to reload.
    fun refresh() {
    }

    fun dispatchAction(mediaSession: MediaSessionCompat, action: String, extras: Bundle?) {
        onCustomAction(mediaSession, action, extras ?: Bundle.EMPTY)
    }

    override fun onCustomAction(mediaSession: MediaSessionCompat, action: String, extras: Bundle) {
        IotLogger.debug("MediaActionRouter", "custom action $action not handled")
    }
}
