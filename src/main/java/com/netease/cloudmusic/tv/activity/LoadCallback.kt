/*
 * Retry that reloads the video with all arguments of its LoadAction, autoPlay included.
 */
package com.netease.cloudmusic.tv.activity

class LoadCallback(private val action: LoadAction): Function0<Unit>{
    override fun invoke() {
        TvVideoActivity.loadVideoFromActivity(action.activity, action.videoId, action.channelId, action.autoPlay)
    }

}
