/*
 * Stops the activity's player, then shows the loading error with a LoadCallback that retries this
 * same load.
 */
package com.netease.cloudmusic.tv.activity

class LoadAction(val activity: TvVideoActivity, val videoId: String, val channelId: String, val autoPlay: Boolean): Function0<Unit>{
    override fun invoke() {
        TvVideoActivity.stopPlayer(activity)
        TvVideoActivity.getLoadingHelper(activity)?.showError(LoadCallback(this))
    }
}
