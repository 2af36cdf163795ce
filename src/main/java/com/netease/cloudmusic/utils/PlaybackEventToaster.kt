/*
 * Turns integer player event codes into user-facing toasts; the JvmName lets Java callers reach
 * these top-level functions as PlaybackEventToaster members. handlePlayerEvent reads the current
 * MusicInfo once and sends each code to a private handler. Several codes share a handler (0, 1030,
 * 1040 and 1060 all show the no-file message), and codes not listed show nothing. The
 * network-sensitive handlers call checkNetworkAndToast first, which shows a no-network toast
 * instead of the specific message when the device is offline.
 */
@file:JvmName("PlaybackEventToaster")

package com.netease.cloudmusic.utils

import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.R
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.virtual.SongUrlInfo
import com.netease.cloudmusic.session2.SessionManager

/**
 * 播放事件Toast处理器
 */
fun handlePlayerEvent(what: Int, extra: Any?) {
    // May be null; only the wifi-only, no-authority and occupied handlers use it, and the first
    // two return without any toast when it is null.
    val musicInfo = getCurrentMusicInfo()

    when (what) {
        0, 1040, 1060 -> handleNoFile()

        10 -> handleWifiOnly(musicInfo, extra)

        20 -> handleNonAuthority(musicInfo)

        30 -> handleOccupied(musicInfo)

        40 -> handlePlayerError()

        45, 46 -> handleNetworkError()

        50 -> handleCheckDisabled()

        51 -> handleCdnDisabled()

        60, 1010 -> handleDurationFailed()

        70, 80 -> handleDolbyUnsupported()

        1000 -> ToastUtils.showStringRes(R.string.playFailCode1000)

        1020 -> ToastUtils.showStringRes(R.string.playFailCode1020)

        1030 -> handleNoFile()

        1050 -> ToastUtils.showStringRes(R.string.playFailCode1050)
    }
}

/**
 * 显示播放事件Toast
 */
fun showEventToast(eventType: Int) {
    // Only codes 10 and 20 give a toast here, and they use the tip strings rather than the
    // playFail strings that handlePlayerEvent shows for the same codes.
    when (eventType) {
        10 -> ToastUtils.showStringRes(R.string.wifiOnlyTip)
        20 -> ToastUtils.showStringRes(R.string.noAuthorityTip)
    }
}

// ========== 私有处理函数 ==========

private fun handleNoFile() {
    ToastUtils.showStringRes(R.string.playFailNoFile)
}

private fun handleWifiOnly(musicInfo: MusicInfo?, extra: Any?) {
    musicInfo ?: return

    // 同一首歌时用SongUrlInfo更新sp
    (extra as? SongUrlInfo)?.let { songUrlInfo ->
        if (songUrlInfo.id == musicInfo.id) {
            musicInfo.sp.updateSpWithSongUrlInfo(songUrlInfo)
        }
    }

    ToastUtils.showStringRes(R.string.playFailWifiOnly)
}

/**
 * 云盘歌曲播放失败提示，拿不到具体信息时使用通用的播放失败文案
 */
private fun handleOccupied(musicInfo: MusicInfo?) {
    var message: String? = null
    if (musicInfo != null) {
        // 获取云盘歌曲信息
        val cloudSongUserId = musicInfo.cloudSongUserId
        val currentUserId = SessionManager.getInstance().userId2

        // The order of the cases matters: a song in the current user's own cloud disk gets the
        // own-cloud text even if it also has a nickname, and a missing or blank nickname gives
        // null, so the generic play-failure text is shown below.
        message = when {
            cloudSongUserId == currentUserId -> {
                NeteaseMusicApplication.getInstance().getString(R.string.playFailOwnCloudSong)
            }
            musicInfo.cloudSong != null && StringUtils.isNotBlank(musicInfo.cloudSong.nickName) -> {
                NeteaseMusicApplication.getInstance().getString(
                    R.string.playFailCloudSongOfUser,
                    musicInfo.cloudSong.nickName
                )
            }
            else -> null
        }
    }

    ToastUtils.show3(message ?: NeteaseMusicApplication.getInstance().getString(R.string.playMusicFail))
}

private fun handleNonAuthority(musicInfo: MusicInfo?) {
    musicInfo ?: return
    ToastUtils.showStringRes(R.string.playFailNoAuthority)
}

private fun handlePlayerError() {
    ToastUtils.showStringRes(R.string.playFailPlayerError)
}

private fun handleNetworkError() {
    ToastUtils.showStringRes(R.string.playFailNetworkError)
}

private fun handleCdnDisabled() {
    // When offline, only the no-network toast appears; when online, the CDN message is still
    // skipped if DialogUtils.isOfflineBlocked returns true for the application context.
    if (checkNetworkAndToast()) return

    val instance = ApplicationWrapper.getInstance()
    if (!DialogUtils.isOfflineBlocked(instance.getApplicationContext())) {
        ToastUtils.showStringRes(R.string.playFailCdnDisabled)
    }
}

private fun handleCheckDisabled() {
    if (checkNetworkAndToast()) return
    ToastUtils.showStringRes(R.string.playFailCheckDisabled)
}

private fun handleDurationFailed() {
    if (checkNetworkAndToast()) return
    ToastUtils.showStringRes(R.string.playFailDurationFailed)
}

private fun handleDolbyUnsupported() {
    if (checkNetworkAndToast()) return
    ToastUtils.showStringRes(R.string.playFailDolbyUnsupported)
}

/**
 * 检查网络连接并弹Toast
 * @return true表示无网络已弹Toast
 */
private fun checkNetworkAndToast(): Boolean {
    if (!DeviceInfoUtils.checkNetworkConnected()) {
        ToastUtils.showStringRes(R.string.noNetwork)
        return true
    }
    return false
}
