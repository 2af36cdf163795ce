/*
 * Decides which features are switched off on this device, using a cached list of integer codes. On
 * first read the cache comes from the saved list, or, when nothing is saved, from a default that
 * blocks both atmosphere features on Huawei devices. loadFunctionBlockList asks the server for a
 * new list; on success it replaces the cache and saves the list, and otherwise it falls back to
 * the same defaults.
 */
package com.netease.cloudmusic.tv.functionblock

import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager
import com.netease.cloudmusic.common.BuildInfo
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.ui.DeviceInfo
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.toJsonString

object FunctionBlockManager {
    private val TAG = "BlockList"

    private var cachedBlockList: List<Int>? = null

    val blockList: List<Int>?
        get() {
            // A null result from the defaults is not remembered, so each read tries again.
            if (cachedBlockList == null) {
                cachedBlockList = fetchDefaultBlockList()
            }
            return cachedBlockList
        }

    // Uses the saved list; without one, some devices block the atmosphere features by default.
    private fun fetchDefaultBlockList(): List<Int>? {
        return TvSpUtils.getFunctionBlackList() ?:
        if (DeviceInfo.isHuawei()) {
            listOf(FunctionBlock.ATMOSPHERE.code, FunctionBlock.ATMOS_LISTEN.code)
        } else null
    }

    private fun checkoutBlocked(c: FunctionBlock): Boolean {
        // A null list counts as nothing blocked.
        val result = blockList?.contains(c.code) ?: false
        IotLogger.recordDebug(TAG, "checkoutCloseFunction: ${c.ordinal}, result: $result, blockList: $blockList")
        return result
    }

    fun isAtmosphereBlocked() = checkoutBlocked(FunctionBlock.ATMOSPHERE)
    fun isAtmosListenBlocked() = checkoutBlocked(FunctionBlock.ATMOS_LISTEN)
    fun isHighQualityBlocked() = checkoutBlocked(FunctionBlock.HIGH_QUALITY)
    /**
     * Also blocked whenever the user is outside the sing A/B test, whatever the list says.
     */
    fun isKSongBlocked() = checkoutBlocked(FunctionBlock.K_SONG) || !MultiTrackManager.isInSingAbTest()
    /**
     * When TvUtils.isGuest() is true, these return true without checking the list.
     */
    fun isPlayerSkinBlocked() = if (TvUtils.isGuest()) true else checkoutBlocked(FunctionBlock.PLAYER_SKIN)
    fun isLyricEffectBlocked() = if (TvUtils.isGuest()) true else checkoutBlocked(FunctionBlock.LYRIC_EFFECT)

    suspend fun loadFunctionBlockList(): Boolean {
        val api = RetrofitProvider
            .createDefaultRetrofit()
            .create(BlockListApi::class.java)
        // Device info that fails to build is sent as an empty string.
        val deviceInfo = deviceInfoJson ?: ""
        kotlin.runCatching {
            api.fetchFunctionBlockList(deviceInfo)
        }.onSuccess {
            if (it.isSuccess) {
                // A successful reply without data becomes an empty list, so nothing is blocked and
                // that empty list is saved.
                val blockList = it.data?.functionBlockList ?: emptyList()
                cachedBlockList = blockList
                TvSpUtils.saveFunctionBlackList(blockList)
                IotLogger.recordDebug(TAG, "save function list: $blockList")
                // Returns from loadFunctionBlockList itself, which skips the fallback below.
                return true
            }
        }.onFailure {
            IotLogger.error(TAG, "loadFunctionBlockList error: ${it.message}")
        }
        // Reached when the call throws or the result is unsuccessful; the cache is rebuilt from
        // the saved list or the device default.
        cachedBlockList = fetchDefaultBlockList()
        return false
    }

    val deviceInfoJson: String?
        get() = kotlin.runCatching {
            mutableMapOf<String, Any?>(
                "userId" to kotlin.runCatching { Session.getInstance().getUserId2() }.getOrNull(),
                "deviceId" to kotlin.runCatching { DeviceInfoUtils.getDeviceId2() }.getOrNull(),
                "channel" to BuildInfo.channel,
                "deviceName" to DeviceInfo.getModel(),
                "deviceBrand" to DeviceInfo.getBrand(),
                "deviceProduct" to DeviceInfo.getProduct(),
                "deviceVersion" to DeviceInfo.getReleaseVersion(),
                "deviceSdkVersion" to DeviceInfo.getSdkVersion(),
                "deviceResolution" to DeviceInfo.getResolution(),
                "devicesMemory" to DeviceInfo.getMemoryMb(),
                "devicesCPU" to (DeviceInfo.getCpuModel() ?: "unknown"),
                "devicesCPUCores" to DeviceInfo.getCpuCores(),
                "devicesCPUHz" to DeviceInfo.getCpuFrequency(),
            ).toJsonString()
        }.onFailure {
            IotLogger.error(TAG, "getDeviceInfoJson error: ${it.message}")
            if (AppUtils.isDebuggable()) throw it
        }.getOrNull()
}
