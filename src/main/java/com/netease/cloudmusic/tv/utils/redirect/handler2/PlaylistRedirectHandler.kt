/*
 * Handles a redirect in which the open query parameter decides whether the playlist panel is
 * shown. When the parameter is true, the play-current action goes through runWhenReady. If the
 * player already holds an item, the action runs at once. Otherwise the cached playlist config is
 * read on the Default dispatcher, and the action waits for a playback change. When the parameter
 * is false, the panel flag in RedirectState is cleared. The callback gets HTTP 200 from the
 * action, from the toast branches or from the false branch.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler2

import android.content.Context
import androidx.lifecycle.Observer
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.module.minibar.cache.PlaylistCacheConfig
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.utils.redirect.RedirectState
import com.netease.cloudmusic.tv.utils.redirect.observeForeverOnce
import com.netease.cloudmusic.utils.PlaybackStateSync
import com.netease.cloudmusic.utils.PlayerManager
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaylistRedirectHandler : UriHandler() {
    override fun shouldHandle(request: UriRequest): Boolean {
        return true
    }

    /**
     * The function argument is expected to complete the callback itself. That is why only the
     * toast branches here complete it directly.
     */
    private fun runWhenReady(function: () -> Unit, callback: UriCallback) {
        // 播放器中有正在播放的歌曲，直接跳转播放
        if (PlayerManager.getInstance().hasPlayingItem()) {
            function()
        }
        // 读取播放器的缓存信息
        else GlobalScope.launch(Dispatchers.Default)  {
            // getConfig may return null, and the safe call treats a missing config the same as a
            // config without a current entry.
            val current = PlaylistCacheConfig.getConfig()?.current
            // 如果无正在播放的音乐信息，弹出 Toast 提示
            if (current == null) ToastUtils.showToastResource(R.string.deo).run {
                callback.onComplete(HttpURLConnection.HTTP_OK)
            }
            else {
                val type = current.type
                // 仅支持 type 为 0 或 4 的缓存播放列表
                if (type == 0 || type == 4) withContext(Dispatchers.Main) {
                    // This registration is done on Main because LiveData requires observeForever
                    // to be called on the main thread. The action runs only for a true value
                    // delivered to this observer.
                    PlaybackStateSync.playingChanged.observeForeverOnce(
                        Observer { isPlaying: Boolean ->
                            if (isPlaying) function()
                        }
                    )
                }
                // 其余以 Toast 提示
                else ToastUtils.showToastResource(R.string.deo).run {
                    callback.onComplete(HttpURLConnection.HTTP_OK)
                }
            }
        }
    }

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val playlist = request.uri.getQueryParameter("open")
        // 创建 Context 的弱引用
        val activityRef = WeakReference<Context>(request.context)
        // parseBoolean ignores case and returns false for null. So a missing or unrecognized open
        // parameter takes the else branch.
        if (java.lang.Boolean.parseBoolean(playlist)) {
            runWhenReady(
                {
                    // 如果 Context 还存活，直接使用
                    // 如果已经被回收，使用 ApplicationWrapper 兜底
                    PlayEntranceHelper.playCurrentPlaying(activityRef.get() ?: ApplicationWrapper.getInstance())
                    // 私人漫游显示信息
                    if (PlayService.isPlayingRadio())
                        ToastUtils.showToast("当前播放私人漫游，暂无播放列表")
                    // 仅在非私人漫游模式下打开播放列表
                    else
                        RedirectState.openPlaylistLiveData.value = true
                    callback.onComplete(HttpURLConnection.HTTP_OK)
                },
                callback)
        } else {
            // Setting the flag to false keeps a panel request from an earlier redirect from
            // lingering.
            RedirectState.openPlaylistLiveData.value = false
            callback.onComplete(HttpURLConnection.HTTP_OK)
        }
    }
}
