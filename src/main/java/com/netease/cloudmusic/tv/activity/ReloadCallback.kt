/*
 * Retry that reloads the stored video and channel with autoPlay always false.
 */
package com.netease.cloudmusic.tv.activity

class ReloadCallback(private val action: ReloadAction): Function0<Unit> {
    override fun invoke() {
        TvVideoActivity.loadVideoFromActivity(action.activity, action.videoId, action.channelId, false)
    }

}
