/*
 * Decides whether atmosphere listening can be offered and whether the user has it switched on. It
 * combines a remote on/off flag, a remote per-device limit object, a function-block check and a
 * boolean kept in a named shared-preferences file. The same preferences file holds the chosen
 * video's id, cover, name and delivery code, which savedVideoInfo reads back. Both playback entry
 * points set the stored switch to open before starting playback, so isListenEnabled then returns
 * true for as long as the mode stays available.
 */
package com.netease.cloudmusic.tv.atmospherelisten.helper

import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.app.PlaylistApi
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.PlayList
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo
import com.netease.cloudmusic.module.player.singlemusic.PlaylistBuilder
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.activity.controller.ControllerTips
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.splash.LoadingDialog
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.ui.component.songitem.DefaultMusicListPlayableChecker
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PreferenceHelper
import kotlinx.coroutines.launch

object AtmosphereListenHelper {
    private const val TAG = "TVAtmosphereListenHelper"
    private const val SP_NAME_ATMOS = "ATMOS_LISTEN_FILE_V2"
    private const val ATMOS_LISTEN_IS_OPEN = "IS_OPEN"
    private const val COLLECTION_ID = "COLLECTION_ID"
    private const val KEY_VIDEO_NAME = "KEY_VIDEO_NAME"
    private const val KEY_VIDEO_URL = "KEY_VIDEO_URL"
    private const val KEY_DELIVERY_CODE = "KEY_DELIVERY_CODE"

    private const val KEY_MIN_API_LEVEL = "minApiLevel"
    private const val KEY_NOT_SUPPORT_BRAND = "notSupportBrand"

    /**
     * The remote flag is read once, on first access, and cached for the life of the process. If
     * there is no config service, the result is false.
     */
    private val canUseLazy = lazy {
        ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig("IuRPVVmc3WWul9fT", false, "iot#tv_can_use_atmosphere_listen") ?: false
    }

    /**
     * Falls back to an empty JSONObject when the service or the value is missing, so detailLimit
     * is never null and isUnsupportedDevice can call isEmpty on it directly.
     */
    private val detailLimitLazy = lazy {
        var json = ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig("IuRPVVmc3WWul9fT", JSONObject() , "iot#tv_atmosphere_listen_detail_limit")
        if (json == null) {
            json = JSONObject()
        }
        json

    }
    private val detailLimit: JSONObject by detailLimitLazy

    /**
     * Returns true only when the configured minimum API level is above the device's. For example,
     * minApiLevel 24 on API 22 with no brand list gives true, while the same config on API 26
     * gives false. A missing minApiLevel reads as 0, which excludes no device, and any exception
     * while reading the config counts as supported.
     */
    private fun isUnsupportedDevice(): Boolean {
        IotLogger.recordDebug(TAG, detailLimit.toString())
        // An empty limit object means no restriction, so the API and channel checks are skipped.
        if (detailLimit.isEmpty()) return false
        try {
            val currentChannel = ChannelUtil.channel
            val currentApiLevel = Build.VERSION.SDK_INT
            IotLogger.recordDebug(TAG, "currentChannel:  $currentChannel   currentApiLevel:  $currentApiLevel ")
            val minApiLevel = detailLimit.getIntValue(KEY_MIN_API_LEVEL)
            val minBrands = detailLimit.getJSONArray(KEY_NOT_SUPPORT_BRAND)
            // Below the required API level the device is unsupported when its channel is listed
            // or when no channel list is configured at all.
            if (minApiLevel > currentApiLevel) {
                if (minBrands?.contains(currentChannel) == true) {
                    return true
                }
                if (minBrands == null || minBrands.isEmpty()) {
                    return true
                }
                return false
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Rebuilt from preferences on every read. The third field is always null because saveVideoInfo
     * never stores it, and the defaults are id 0, empty cover and name, and a null delivery code.
     */
    val savedVideoInfo: AtmosVideoInfo
        get() {
            val sp = PreferenceHelper.getNamedPreferences(SP_NAME_ATMOS)
            return AtmosVideoInfo(
                sp.getLong(COLLECTION_ID, 0),
                sp.getString(KEY_VIDEO_URL, ""),
                null,
                sp.getString(KEY_VIDEO_NAME, ""),
                sp.getString(KEY_DELIVERY_CODE, null)
            )
        }

    /**
     * Needs both the saved switch and current availability, so a device that is blocked later
     * reports false even though the switch is still stored as open.
     */
    fun isListenEnabled(): Boolean {
        val isOpen = PreferenceHelper.getNamedPreferences(SP_NAME_ATMOS).getBoolean(ATMOS_LISTEN_IS_OPEN, false);
        return isOpen && isAvailable();
    }

    fun isAvailable(): Boolean {
        // canUseAtmosphere is read from a cached lazy value, but isUnsupportedDevice re-reads the
        // API level and channel and logs on every call.
        return !FunctionBlockManager.isAtmosListenBlocked() && canUseAtmosphere && !isUnsupportedDevice();
    }

    /**
     * apply writes asynchronously, so a read right after this call may briefly see the old values.
     */
    fun saveVideoInfo(info: AtmosVideoInfo) {
        with(PreferenceHelper.getNamedPreferences(SP_NAME_ATMOS).edit()) {
            putLong(COLLECTION_ID, info.videoId)
            putString(KEY_VIDEO_URL, info.videoCover)
            putString(KEY_VIDEO_NAME, info.videoName)
            putString(KEY_DELIVERY_CODE, info.deliveryCode)
            apply()
        }
    }

    fun setListenOpen(isOpen: Boolean) {
        PreferenceHelper.getNamedPreferences(SP_NAME_ATMOS).edit().run {
            putBoolean(ATMOS_LISTEN_IS_OPEN, isOpen)
            apply()
        }
    }

    fun playPlayList(activity: FragmentActivity, playList: PlayList) {
        var loadingDialog: LoadingDialog? = null
        val checker = DefaultMusicListPlayableChecker()
        val musics = mutableListOf<MusicInfo>()
        activity.lifecycleScope.launch {
            try {
                playList.tracks?.forEach {
                    if (it.hasCopyRight() && !it.isBanned && (checker.isCanPlayMusic(it) || it.canPlayMusicOnline())) {
                        musics.add(it)
                    }
                }
                if (musics.isEmpty()) {
                    ToastUtils.showToastResource(R.string.c_m)
                    return@launch
                }

                loadingDialog = LoadingDialog(activity)
                loadingDialog?.show()

                loadingDialog?.setOnDismissListener {
                    setListenOpen(true)
                    PlayEntranceHelper.playMusicsFromHelper(
                        ApplicationWrapper.getInstance(),
                        PlaylistBuilder.builder(musics).startIndex(0).openPlayer(false).playExtraInfo(
                            PlayExtraInfo(
                                playList.id,
                                ResourceHelper.getString(R.string.aix),
                                1
                            )
                        ).filter(checker.checker).build()
                    )
                    // The play-count request is handed to LoadingTask instead of running in the
                    // lifecycle coroutine.
                    LoadingTask.submitTask {
                        PlaylistApi.incrementPlayCount(playList.id)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even on the early return, so the tip is marked as shown even when no track
                // was playable.
                ControllerTips.markTipShown("atmosphereListen")
                loadingDialog?.dismissIfShownLongEnough()
            }

        }
    }

    /**
     * Ignores null or empty input without changing the switch. Otherwise it plays at once, with no
     * dialog and no per-track filtering beyond the checker given to the builder, using playlist id
     * 0.
     */
    fun playTracks(tracks: List<MusicInfo>?) {
        if(tracks == null || tracks.isEmpty()) return
        val checker = DefaultMusicListPlayableChecker()
        setListenOpen(true)
        ControllerTips.markTipShown("atmosphereListen")
        PlayEntranceHelper.playMusicsFromHelper(
            ApplicationWrapper.getInstance(),
            PlaylistBuilder.builder(tracks).startIndex(0).openPlayer(false).playExtraInfo(
                PlayExtraInfo(
                    0L,
                    ResourceHelper.getString(R.string.aiv),
                    14
                )
            ).filter(checker.checker).build()
        )
    }

    /**
     * Declared after its use in isAvailable, which is fine because it delegates to canUseLazy and
     * is only evaluated when first read.
     */
    val canUseAtmosphere: Boolean by canUseLazy
}
