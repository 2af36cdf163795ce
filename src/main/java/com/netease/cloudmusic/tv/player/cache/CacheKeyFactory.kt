/*
 * Gives each bitrate variant of a video its own cache key, for example "abc_800000". A bitrate of
 * zero or less uses the bare id.
 */
package com.netease.cloudmusic.tv.player.cache

import com.netease.cloudmusic.tv.playback2.VideoRequest

object CacheKeyFactory {
    fun createKey(request: VideoRequest): String {
        return if (request.bitrate > 0) {
            "${request.id}_${request.bitrate}"
        } else {
            request.id
        }
    }
}
