/*
 * Gathers string constants used as Bundle keys and event names for the video player. Each
 * constant's value is the same text as its name, so keys stay readable when logged or compared.
 * @Keep stops code shrinking from removing or renaming the class.
 */
package com.netease.cloudmusic.tv.video

import androidx.annotation.Keep

@Keep
class BundleKey {
    companion object {
        const val KEY_REQUEST_CUSTOM_SCREEN_SIZE = "KEY_REQUEST_CUSTOM_SCREEN_SIZE"

        const val KEY_SYSTEM_NOTIFICATION_STATE = "KEY_SYSTEM_NOTIFICATION_STATE"

        const val KEY_PLAYER_LOOP_RESTART = "KEY_PLAYER_LOOP_RESTART"

        const val KEY_PLAYER_LOOP_COMPLETE = "KEY_PLAYER_LOOP_COMPLETE"

        const val KEY_KEY_EVENT_NEED_EMBED = "KEY_KEY_EVENT_NEED_EMBED"

        const val KEY_KEY_EVENT_NEED_NOT_EMBED = "KEY_KEY_EVENT_NEED_NOT_EMBED"

        const val KEY_NOTIFY_BITRATE_CHANGE = "KEY_NOTIFY_BITRATE_CHANGE"

        const val KEY_ON_TICKLE_PAUSE = "KEY_ON_TICKLE_PAUSE"

        const val KEY_ON_LOADING_SHOW_PAUSE = "KEY_ON_LOADING_SHOW_PAUSE"

        const val ON_PLAY_ERROR = "ON_PLAY_ERROR"

        const val ON_FAIL = "ON_FAIL"

        const val ON_QUERY_UNKNOWN_EXCEPTION = "ON_QUERY_UNKNOWN_EXCEPTION"

    }
}
