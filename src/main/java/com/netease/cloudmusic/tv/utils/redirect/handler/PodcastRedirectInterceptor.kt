/*
 * Handles podcast deep links. A numeric PODCAST_ID is required, and its absence ends the request
 * with 500. When PROGRAM_ID also parses, a podcast PlayResourceTask is built with autoplay off and
 * started. The request then continues down the chain, unless NOT_JUMP is true, in which case it
 * completes with 200.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler

import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.playback.PlayResourceTask
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import kotlinx.coroutines.GlobalScope

/**
 * 播客跳转拦截处理
 */
class PodcastRedirectInterceptor : UriInterceptor {

    override fun intercept(uriReq: UriRequest, uriCallback: UriCallback) {
        // A missing or non-numeric id, such as "abc", gives null.
        val podcastId = uriReq.uri.getQueryParameter("PODCAST_ID")?.toLongOrNull()
        if (podcastId == null) {
            uriCallback.onComplete(500)
            return
        }

        val programId = uriReq.uri.getQueryParameter("PROGRAM_ID")?.toLongOrNull()
        // String.toBoolean is true only for "true", ignoring case. Any other value, or no value,
        // means the chain continues.
        val notJump =
            uriReq.uri.getQueryParameter("NOT_JUMP")?.toBoolean() ?: false

        // Without a valid program id nothing is queued, but routing still goes on below.
        if (programId != null && podcastId != null)
            PlayResourceTask(
                PlayResourceTask.ResourceType.PODCAST,
                listOf(podcastId),
                programId,
                0,
                PlayExtraInfo(podcastId, ResourceHelper.getString(R.string.aiy), 2, null),
                null,
                ApplicationWrapper.getInstance(),
                GlobalScope,
                PlayResourceTask.ExtraParam(100)
            ).apply {
                // Autoplay is switched off before startPlay, so starting the task does not begin
                // playback by itself.
                setAutoPlay(false)
            }.startPlay()

        // Whether or not a program was queued, exactly one of onNext or onComplete(200) is called.
        if (!notJump)
            uriCallback.onNext()
        else
            uriCallback.onComplete(200)
    }

}
