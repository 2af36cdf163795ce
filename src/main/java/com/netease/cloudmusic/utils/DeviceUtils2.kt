/*
 * Builds and logs an "activeclient" statistics event that describes the device, build, network,
 * membership, playback and theme state. reportActiveClient first asks OaidProvider for the OAID
 * and does all its work in the callback it passes. There it builds a flat array of alternating
 * keys and values. Devices in the IPv6 client IP group may get extra address fields. The array is
 * then spread into StatisticUtils.logEvent. The private abiList property supplies the CPU field.
 */
package com.netease.cloudmusic.utils

import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.BuildInfo
import com.netease.cloudmusic.loading.LoadingTypeResolver
import com.netease.cloudmusic.network.NetworkFacade
import com.netease.cloudmusic.network.apm.CMApmConfig
import com.netease.cloudmusic.network.datapackage.DataPackageProxy
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.theme.core.ThemeConfig
import com.netease.cloudmusic.utils.oaid.OaidProvider
import com.netease.cloudmusic.utils.quality.QualityHelper
import com.netease.cloudmusic.vip.VipTypeCodes
import app.vip.icon.VipTagHelper
import kotlin.jvm.JvmStatic

object DeviceUtils2 {
    /**
     * Renders the ABIs with contentToString, e.g. "[arm64-v8a, armeabi-v7a]". Below API 21 the
     * array always has exactly two slots, CPU_ABI then CPU_ABI2.
     */
    private val abiList: String
        private get() {
            val abis: Array<String?>
            if (Build.VERSION.SDK_INT < 21) {
                abis = arrayOfNulls(2)
                abis[0] = Build.CPU_ABI
                abis[1] = Build.CPU_ABI2
            } else {
                abis = Build.SUPPORTED_ABIS
            }
            return abis.contentToString()
        }

    @JvmStatic
    fun reportActiveClient(isActive: Int) {
        // Nothing is gathered or logged until getOaid calls back, and the event carries whatever
        // oaid value that callback delivers.
        OaidProvider.getInstance().getOaid(NeteaseMusicApplication.getInstance()) { oaid ->
            val context = ApplicationWrapper.getInstance()
            // Entries alternate key then value, so adding or removing a field must keep each pair
            // together. A default effect id of -1 is reported as the string "0", and any other id
            // is reported as the number itself.
            var activeParams: Array<Any?> = arrayOf(
                "source", ChannelUtil.channel,
                "device", Build.MODEL,
                "resolution", ScreenUtils2.getScreenResolution(),
                "carrier", OperatorUtils.getOperatorName(),
                "network", NeteaseMusicUtils.getNetworkType(true),
                "flowfree", if (DataPackageProxy.isProxyConnected()) 1 else 0,
                "brand", Build.BRAND,
                "manufacturer", Build.MANUFACTURER,
                "buildver", BuildInfo.versionName,
                "versioncode", NeteaseMusicUtils.getVersionCode(context),
                "imei", DeviceInfoUtils.getImei(context),
                "androidid", Settings.Secure.getString(
                    context.contentResolver, Settings.Secure.ANDROID_ID),
                "oaid", oaid,
                "is_active", isActive,
                "wifimac", DeviceInfoUtils.getMacAddress(NeteaseMusicApplication.getInstance()),
                "viptype", VipTypeCodes.getVipTypeCode(),
                "playsetup", QualityHelper.getQualityText(QualityHelper.getPlayQuality()),
                "downsetup", QualityHelper.getQualityText(QualityHelper.getDownloadQuality()),
                "splashscreen", LoadingTypeResolver.getLoadingType(),
                "soundeffect", if (AudioEffectManager.getCloudmusicAeDefault() == -1L) "0" else AudioEffectManager.getCloudmusicAeDefault(),
                "isvipsoundeffect", VipTagHelper.impl.tagValueFor(
                    AudioEffectManager.getCurrentAeVip(), Session.getInstance().userPrivilege),
                "dynamiceffect", if (AudioEffectManager.getAnimDefaultId() == -1L) "0" else AudioEffectManager.getAnimDefaultId(),
                "isvipdynamiceffect", if (AudioEffectManager.canUseVipAnimation()) "1" else "0",
                "skin", ThemeConfig.getCurrentThemeId(),
                "isvipskin", ThemeConfig.isCurrentVipTheme(),
                "density", DisplayUtils.density,
                "cpu", abiList,
                "mspm", "MSPM_APP_ID_PLACEHOLDER"
            )
            val cloudApmManager = CMApmConfig.getInstance()
            // Addresses are added only for devices in this group. Each one is appended only when
            // it is non-empty, so the event may carry both, one or neither of the two keys.
            if (cloudApmManager.isInV6ClientIpGroup) {
                val v4IP = NetworkFacade.getInstance().config.clientIpv4
                val v6IP = NetworkFacade.getInstance().config.clientIpv6
                if (!TextUtils.isEmpty(v4IP)) {
                    // The array returned by concatLog replaces activeParams, so the next append
                    // and the final log both see the added pair.
                    activeParams = StatisticUtils.concatLog(activeParams, "v4clientip", v4IP)
                }
                if (!TextUtils.isEmpty(v6IP)) {
                    activeParams = StatisticUtils.concatLog(activeParams, "v6clientip", v6IP)
                }
            }
            // The spread operator passes each element as a separate vararg rather than the whole
            // array as one argument.
            StatisticUtils.logEvent("activeclient", *activeParams)
        }
    }
}
