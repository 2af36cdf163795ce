/*
 * Session-level helpers for playback quality and logout. The quality getters read the player
 * manager's play type, turn it into a mode and pass that through getMinQuality or getQualityLevel.
 * logout wipes local preferences, playlist files and the profile, then expires the auth cookies
 * and broadcasts the logout. clearCacheThen and prepareAudioEngine start work on GlobalScope, so
 * that work outlives the caller.
 */
@file:JvmName("SessionUtilsKt")

package com.netease.cloudmusic.utils

import android.content.Context
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import android.content.Intent
import android.text.TextUtils
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.audio.auth.LoginApi
import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.login.binding.BindingStore
import com.netease.cloudmusic.login.honor.HonorLogin
import com.netease.cloudmusic.vip.ProfilePrivilegeUpdater
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.Profile
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.network.ApiClient as CMNetworkConfig
import com.netease.cloudmusic.playback.HeartbeatAbTest
import com.netease.cloudmusic.service.LocalMusicMatchService
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.timer.ElapsedTimeStore
import com.netease.cloudmusic.tv.audioeffect.AudioEffectSyncHelper
import com.netease.cloudmusic.tv.quicklisten.QuickListenManager
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun getCurrentMusicInfo(): MusicInfo? {
    return GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo
}

val currentPlayQuality: Int
    get() = getMinQuality(MiscMusicHelper.getCurrentPlayMode(GlobalPlayConnectionInfoManager.getInstance().playType))

/**
 * Maps a requested quality code to the one used: 1 gives 2 (3 with multi-track open), 2 gives 3, 3
 * gives 1 (4 for a star list in the heartbeat test group when multi-track is closed), and any
 * other code gives 1. Two checks come first. With multi-track closed, a star list, a quality other
 * than 4, and the heartbeat test grouped and enabled, the result is 4. Play type 18 turns 1 into 3
 * and everything else into 1.
 */
fun getMinQuality(quality: Int): Int {
    val isStarList = AppPrefs.isCurrentMyStarPlayList(PreferenceUtils.getIntellPlayPlayListId())
    val playType = GlobalPlayConnectionInfoManager.getInstance().playType
    val multiTrackOpen = MultiTrackManager.isOpen()
    if (!multiTrackOpen && isStarList && quality != 4) {
        if (HeartbeatAbTest.isInTestGroup() && HeartbeatAbTest.getEnabled()) {
            return 4
        }
    }
    if (playType == 18) {
        // For example, play type 18 with quality 2 returns 1 here, although the table below would
        // give 3.
        return if (quality == 1) 3 else 1
    }
    var targetQuality: Int = quality
    when (quality) {
        1 -> {
            if (MultiTrackManager.isOpen()) {
                targetQuality = 3
            } else {
                targetQuality = 2
            }
        }

        3 -> {
            if (MultiTrackManager.isOpen()) {
                targetQuality = 1
            } else if (isStarList && HeartbeatAbTest.isInTestGroup()) {
                targetQuality = 4
            } else {
                return 1
            }
        }

        2 -> return 3
        else -> {
            return 1
        }
    }
    return targetQuality
}

val currentQualityLevel: Int
    get() = getQualityLevel(
        MiscMusicHelper.getCurrentPlayMode(
            GlobalPlayConnectionInfoManager.getInstance().playType
        )
    )

/**
 * Without this name the JVM getter would also be getCurrentProgram(), which would clash with the
 * function below.
 */
@get:JvmName("currentProgramValue")
val currentProgram: Program?
    get() = GlobalPlayConnectionInfoManager.getInstance().currentProgram

/** The call form the program view models import. */
fun getCurrentProgram(): Program? = currentProgram

/**
 * Resets the signed-in state: the elapsed time goes to 0, playQuality goes back to 1 and the
 * free-limit info is dropped. Honor logout runs only when logoutHonor is true.
 */
fun logout(context: Context, logoutHonor: Boolean = false) {
    ElapsedTimeStore.INSTANCE.setElapsed(0)
    val pref = AppSettings
    pref.clearMainTabCache()
    if (logoutHonor) {
        HonorLogin.logoutInBackground()
    }
    pref.playQuality = 1

    QualityUtils.freeLimitInfos = null

    // commit() writes these clears synchronously, unlike the apply() calls in clearUserSession.
    PreferenceHelper.getNamedPreferences("ATOMOSPHERE").edit().clear()
        .commit()
    PreferenceHelper.getNamedPreferences("ATMOS_LISTEN_FILE").edit().clear()
        .commit()
    QuickListenManager.reset()
    sendServiceMessage(317, 0, 0, null)
    context.getSharedPreferences("player_playlist_cache", Context.MODE_PRIVATE).edit()
        .clear().commit()

    // 清除播放列表缓存和历史播放记录
    context.deleteFile("player_playlist_content_cache")
    clearPlaylistCaches(context)
    SessionManager.getInstance().clearFollowingsAndContacts()
    // The blank profile is saved before clearUserSession runs, so the logout broadcast it sends at
    // its end comes after the profile is already reset.
    clearProfile()
    clearUserSession()
    AudioEffectSyncHelper.syncAudioEffect()
    NeteaseMusicApplication.getInstance().multiProcessUserIdChanged(false)
}

/**
 * The privilege update runs on IO. The callback then runs on the main thread, only after that
 * update returns, and is not reached if the update throws.
 */
fun clearCacheThen(callback: () -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        withContext(Dispatchers.IO) {
            ProfilePrivilegeUpdater.updatePrivilege()
        }
        callback()
    }
}

fun prepareAudioEngine() {
    // Starts the anonymous-login check only when neither the MUSIC_U nor the MUSIC_A cookie is
    // present.
    if (!ErrorHandler.hasMusicUCookie() && !ErrorHandler.hasMusicACookie()) {
        GlobalScope.launch(Dispatchers.IO) {
            LoginApi.checkAnonLogin()
        }
    }
}

fun clearPlaylistCaches(context: Context) {
    // A null filesDir or a failed listing yields an empty array, so the loop then deletes nothing.
    val files = context.filesDir?.listFiles() ?: emptyArray()
    for (file in files) {
        val name = file.name
        // Deletes every history file with this prefix. After the loop the temp cache file is
        // deleted and the stored history is blanked.
        if (!TextUtils.isEmpty(name) && name.startsWith("player_playlist_content_history_")) {
            context.deleteFile(name)
        }
    }
    context.deleteFile("player_playlist_content_cache_temp")
    AppPrefs.setPlayerListHistory("")
}

/**
 * Expires both auth cookies, empties the local-match preference stores, and drops the star check
 * point, star ids and binding hints before the logout broadcast.
 */
fun clearUserSession() {
    PlayService.clearSongUrlInfoCache()
    MiscMusicHelper.sendMessage2(-1004)

    // auth
    CMNetworkConfig.getInstance().getCookieStore()
        .expireCookie("MUSIC_U")
    CMNetworkConfig.getInstance().getCookieStore()
        .expireCookie("MUSIC_A")

    LocalMusicMatchService.getPreference().edit().clear().apply()
    LocalMusicMatchService.getPreferenceMusicIdPlayListMapping().edit().clear().apply()
    PreferenceHelper.getDefaultPreferences().edit()
        .remove("starMusicIdCheckPoint").apply()
    Profile.clearStarMusicIds()

    // binding
    BindingStore.clearBindCellphoneHint()
    BindingStore.clearSetPasswordHint()

    //global
    NeteaseMusicApplication.getInstance().sendBroadcast(Intent("com.netease.cloudmusic.action.LOGOUT"))
}

private fun clearProfile() {
    // Saves a placeholder profile with user id 0 and an empty nickname in place of the signed-in
    // one.
    val profile = Profile()
    profile.userId = 0
    profile.nickname = ""
    SessionManager.getInstance().saveProfile(profile)
}

/**
 * 音乐服务 PlayService send message 功能
 */
fun sendServiceMessage(pLAYSERVICE_MSG_EXIT: Int, arg1: Int, arg2: Int, obj: Any?) {
    NeteaseMusicApplication.getInstance().sendMessageToService(
        pLAYSERVICE_MSG_EXIT,
        arg1,
        arg2,
        obj
    )
}

/**
 * Blank or whitespace-only input gives "unknown". Otherwise the result is the UTF-8 form encoding
 * of the untrimmed param, for example "a b" becomes "a+b", or "" if the charset is refused.
 */
fun encodeUrlParam(param: String): String {
    if (param.trim().isEmpty()) {
        return "unknown"
    }

    val blankEncodedParam = StringBuffer()
    val kItemLen = param.length
    for (i in 0 until kItemLen) {
        val item = param[i]
        if (item == ' ') {
            blankEncodedParam.append("%20")
        } else {
            blankEncodedParam.append(param[i])
        }
    }
    var result: String
    try {
        result = URLEncoder.encode(param, "utf-8")
    } catch (ex: UnsupportedEncodingException) {
        result = ""
    }
    return result
}

/**
 * Mode 1 gives 2, 2 gives 3 and 3 gives 6; any other mode, including 0 or a negative value, gives
 * 1.
 */
fun getQualityLevel(playMode: Int): Int {
    var qualityLevel = 1
    when (playMode) {
        1 -> qualityLevel = 2
        2 -> qualityLevel = 3
        3 -> qualityLevel = 6
    }

    return qualityLevel
}
