package com.netease.cloudmusic.tv.utils.redirect.handler

import android.content.Context
import android.os.Bundle
import com.netease.cloudmusic.relay.api.MusicRepository
import com.netease.cloudmusic.tv.ui.ProgramPlayGuard
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts playback for the comma-separated RESOURCE_ID, then lets routing continue on success or
 * ends it with 500 on failure.
 */
class MusicListRedirect : UriInterceptor {

    override fun intercept(uriReq: UriRequest, urlCallback: UriCallback) {
        val bundle = uriReq.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra")
        // The intent-extra bundle wins over the query string; the query is read only when the
        // bundle or its key is absent.
        val strId = bundle?.getString("RESOURCE_ID") ?: uriReq.uri.getQueryParameter("RESOURCE_ID")

        // With no ID there is nothing to play, so the next handler takes the request unchanged.
        if (strId.isNullOrBlank()) {
            urlCallback.onNext()
            return
        }

        // Parse the resource IDs and pass them to the launchPlayback method
        val resourceIds = strId.split(",").map { it.toLongOrNull() ?: 0L }

        // Call the launchPlayback method from the PlayLauncher companion
        PlayLauncher.launchPlayback(
            context = uriReq.context,
            resourceIds = resourceIds,
            onSuccess = {
                urlCallback.onNext()
            },
            onFailure = {
                urlCallback.onComplete(500)
            }
        )
    }

    /**
     * Responsible for playing the music resolved from resource IDs.
     */
    companion object PlayLauncher {

        /**
         * Launches music playback.
         * @param resourceIds The resource IDs to play music from.
         * @param onSuccess Callback invoked on success.
         * @param onFailure Callback invoked on failure.
         */
        fun launchPlayback(context: Context, resourceIds: List<Long>?, onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?) {
            GlobalScope.launch(Dispatchers.Main) {
                var program = withContext(Dispatchers.IO) {
                    try {
                        // Any exception is turned into an empty list, so it ends in onFailure
                        // instead of escaping the coroutine.
                        MusicRepository.getInstance().getPrograms(resourceIds, null, 0L)
                    }catch (e: Exception) {
                        emptyList()
                    }
                }

                // Null, empty, or a playback call that returns false all count as failure.
                val success = if (!program.isNullOrEmpty()) {
                    // A single program plays alone; several start a playlist from the first.
                    if (program.size == 1) {
                        // 播放单曲
                        ProgramPlayGuard.playSingle(context,program[0], null, false)
                    } else {
                        // 播放列表
                        ProgramPlayGuard.playWithFallback(context, program[0], program, false, false, null)
                    }
                } else {
                    false
                }

                if (success) {
                    onSuccess?.invoke()
                } else {
                    onFailure?.invoke()
                }
            }
        }
    }
}
