/*
 * Companion object implementing AudioEffectStateObserver using only interface defaults.
 */
package com.netease.cloudmusic.module.player.audioeffect.download

import com.netease.cloudmusic.audioeffect.manager.AudioEffectStateObserver

class DownloadCallbacks {

    companion object : AudioEffectStateObserver
}
