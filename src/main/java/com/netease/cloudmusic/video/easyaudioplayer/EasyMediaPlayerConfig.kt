/*
 * Mutable set of playback option flags plus an optional toast listener; the private constructor
 * means instances come only from createConfig.
 */
package com.netease.cloudmusic.video.easyaudioplayer

class EasyMediaPlayerConfig private constructor() {

    var pasueOnStop = true
    var resumeOnStart = true
    var shouldToastWhenNetworkChange = true
    var toastedWhenNetworkChange = false
    var shouldAudioFocus = true
    var listener: ToastShowListener? = null

    companion object {
        fun createConfig() = EasyMediaPlayerConfig()
    }

    interface ToastShowListener {
        /**
         * Defaults to false, so implementers need not override it.
         */
        fun isNeedInterceptToast(): Boolean = false
    }
}
