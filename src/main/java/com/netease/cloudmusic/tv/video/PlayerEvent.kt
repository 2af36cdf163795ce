/*
 * Defines the event object passed between the video player and its controller and UI, carrying an
 * int type, an optional Bundle payload and a handled flag. Positive types come from player
 * callbacks, negative ones from controller or UI commands, and 0 means none.
 */
package com.netease.cloudmusic.tv.video

import android.os.Bundle
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * As a data class, two events are equal when type, data and handled all match.
 */
data class PlayerEvent(val type: Int, val data: Bundle? = null, val handled: Boolean = false) :
    Serializable, INoProguard {
    companion object {

        // 无 ---------------
        const val EVENT_NONE = 0

        // MediaPlayer -------------------
        // 播放器准备就绪
        const val EVENT_ON_PREPARED = 1

        // 播放完成
        const val EVENT_ON_COMPLETE = 2

        // 缓冲开始
        const val EVENT_ON_BUFFER_START = 3

        // 缓冲结束
        const val EVENT_ON_BUFFER_END = 4

        // 缓冲百分比更新
        const val EVENT_ON_BUFFER_UPDATE = 5

        // 视频尺寸变化回调
        const val EVENT_ON_VIDEO_SIZE_CHANGED = 6

        // 第一帧渲染了
        const val EVENT_ON_FIRST_FRAME = 7

        // 播放被阻断
        const val EVENT_ON_BLOCKED = 8

        // seek跳转完成
        const val EVENT_ON_SEEK_COMPLETE = 9

        // 视频出错了
        const val EVENT_ON_ERROR = 10

        const val EVENT_ON_VIDEO_INFO = 11

        const val EVENT_ON_LOOP_COMPLETE = 12

        const val EVENT_ON_LOOP_RESTART = 13

        const val EVENT_ON_PLAYER_DETACH_VIEW = 14

        // Controller 和UiView ---------------
        // 暂停
        const val EVENT_PAUSE = -1

        // 开始
        const val EVENT_RESUME = -2

        // 跳转
        const val EVENT_SEEK = -3

        // 停止
        const val EVENT_STOP = -4

        // 重试
        const val EVENT_RETRY = -5

        // 重播
        const val EVENT_REPLAY = -6

        // 重新打开视频
        const val EVENT_OPEN_VIDEO = -7

        /**
         * One shared instance with type EVENT_NONE and handled set to true. getHandledEvent
         * returns this same object on each call, so no new event is allocated.
         */
        private val HANDLED_EVENT = PlayerEvent(0, null, true)

        fun getHandledEvent(): PlayerEvent {
            return HANDLED_EVENT
        }
    }
}
