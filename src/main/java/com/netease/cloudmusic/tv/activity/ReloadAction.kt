/*
 * Stops the player and shows the loading error with a ReloadCallback that retries this video
 * without autoplay.
 */
package com.netease.cloudmusic.tv.activity

class ReloadAction(val activity: TvVideoActivity, val videoId: String, val channelId: String): Function0<Unit>{
    override fun invoke() {
        TvVideoActivity.stopPlayer(activity)
        TvVideoActivity.getLoadingHelper(activity)?.showError(ReloadCallback(this))
    }

}
