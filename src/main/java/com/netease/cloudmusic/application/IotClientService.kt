/*
 * Implements the IoT client hook. It resolves named target objects, turns incoming favorite
 * directives into service messages and holds one registered callback. getTargetObjFromClient
 * builds a PendingIntent that opens the player screen for "launcher_intent" and returns null for
 * any other name. onReceiveDirective routes "addToFavorite" and "unDoFavorite" to addToFavorite,
 * which sends a message only when a login cookie exists. messageCallback is shared state:
 * registerCallback sets it, unRegisterCallback clears it, and addToFavorite completes it when
 * there is no cookie.
 */
package com.netease.cloudmusic.application

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import androidx.annotation.DimenRes
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2 as PlayerActivity
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.iot.common.IIotClient
import com.netease.cloudmusic.iot.common.IotCallback
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.MiscMusicHelper
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.sendServiceMessage

object IotClientService : IIotClient {
    private const val TAG = "IotAudioBotClient"
    override fun getTargetObjFromClient(target: String): Any? {
        return when (target) {
            "launcher_intent" -> {
                val intent =
                    Intent(NeteaseMusicApplication.getInstance(), PlayerActivity::class.java)
                intent.data = MiscMusicHelper.buildOrpheusUri("player")
                // With the fixed request code 10033 and FLAG_UPDATE_CURRENT, repeated calls
                // resolve to the same PendingIntent and update its extras rather than adding a new
                // one.
                PendingIntent.getActivity(
                    NeteaseMusicApplication.getInstance(),
                    10033,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            else -> {
                return null
            }
        }
    }

    /**
     * 按不小于默认尺寸的宽高获取封面图地址
     */
    fun getRealCoverUrl(rawCoverUrl: String?, @DimenRes realWidth: Int, @DimenRes realHeight: Int): String? {
        // Each side is the larger of the requested size and the minimum cover size. For example, a
        // requested width of 100px against a 200px minimum still asks for a 200px-wide image.
        return ImageUrlUtils.getImageUrl(rawCoverUrl,
            Math.max(
                NeteaseMusicUtils.getDimensionPixelSize(realWidth),
                NeteaseMusicUtils.getDimensionPixelSize(com.netease.cloudmusic.DimenRes.minCoverWidth)
            ), Math.max(NeteaseMusicUtils.getDimensionPixelSize(realHeight), NeteaseMusicUtils.getDimensionPixelSize(com.netease.cloudmusic.DimenRes.minCoverHeight)))
    }

    /**
     * Any other command is ignored, and the map argument is never read.
     */
    override fun onReceiveDirective(command: String, map: Map<String, Any>?) {
        when (command) {
            "addToFavorite" -> {
                addToFavorite(true)
            }
            "unDoFavorite" -> {
                addToFavorite(false)
            }
            else -> {}
        }
    }

    private fun addToFavorite(favorite: Boolean?) {
        IotLogger.info("IotAudioBotClient", "favorite: $favorite")
        // Without a music login cookie nothing is sent, and the registered callback, if there is
        // one, is completed at once instead.
        if (!ErrorHandler.hasMusicUCookie()) {
            if (null != messageCallback) {
                messageCallback!!.onComplete()
            }
        } else {
            // true sends message 25 and false sends 26, each with 11, 0 and no payload; a null
            // flag sends nothing.
            if (favorite != null) {
                if (favorite) {
                    sendServiceMessage(25, 11, 0, null)
                } else {
                    sendServiceMessage(26, 11, 0, null)
                }
            }
        }
    }

    /**
     * 在主线程对栈顶未结束的 Activity 执行 block
     */
    private fun post(block: (Activity) -> Unit) {
        // The entry at the end of currentActivities is treated as the top; an empty list or a null
        // from get() leaves top null, and then nothing is posted.
        val top =
            NeteaseMusicApplication.getInstance().currentActivities.takeIf { it.isNotEmpty() }
                ?.last()
                ?.get()
        top?.let {
            // A finishing activity returns early, so block is never queued against it.
            if (it.isFinishing) return
        }
        top?.apply {
            // The block runs later on the main handler, not synchronously, so the activity's state
            // may have changed by the time it executes.
            ThreadUtils.mainHandler
                .post(PostActivityRunnable(block, this))
        }
    }

    /**
     * Holds at most one callback; registering again replaces the previous one.
     */
    var messageCallback: IotCallback? = null

    override fun registerCallback(callback: IotCallback) {
        messageCallback = callback
    }

    override fun unRegisterCallback() {
        messageCallback = null
    }


}
