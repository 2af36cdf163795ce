/*
 * Decides once per process whether the black VIP mode is on by combining a remote switch config
 * with an A/B group check. isBlackVipOn loads the switch config on first use and applies its rule
 * to the current channel. Only if that rule passes does it look up a channel's A/B key and check
 * group membership. The result goes into a volatile cache under the object's monitor, so later
 * calls return it without touching the config or A/B services. An empty config, a parse failure,
 * an empty key or a missing service all resolve to on.
 */
package app.vip.blackswitch

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.BuildInfo
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.iot.base.vip.meta.BlackVipSwitchVo

object BlackVipSwitch {

    // Decision is computed once and reused for the rest of the process
    @Volatile
    private var cachedResult: Boolean? = null
    /**
     * Null until a config parses. Because cachedResult is set on the first call, a failed load is
     * not retried within the process.
     */
    private var switchConfig: BlackVipSwitchVo? = null

    /**
     * Only these keys trigger a real membership check; any other non-empty key passes as true.
     */
    private val vipUpgradeGroups = listOf(
        "TV_VIP_Upgrade",
        "CAR_VIP_Upgrade1",
        "CAR_VIP_Upgrade2",
        "CAR_VIP_Upgrade3",
        "CAR_VIP_Upgrade4"
    )

    /**
     * With blackVipKey "onAll" the key comes from channelKey.allChannel, otherwise from the
     * channelKey entry named after ChannelUtil.channel. Any exception while reading leaves the
     * empty string, which checkAbGroup treats as a pass.
     */
    private fun getAbKey(): String {
        val customConfig = ServiceFacade.get(ICustomConfig::class.java)
        val jsonData = customConfig?.getAppCustomConfig(
            "IuRPVVmc3WWul9fT",
            JSONObject(),
            "iot#iot_black_vip_ab_key"
        ) ?: JSONObject()

        var abKey = ""
        if (!jsonData.isEmpty()) {
            runCatching {
                val blackVipKey = jsonData.getString("blackVipKey")
                abKey = if (blackVipKey == "onAll") {
                    jsonData.getJSONObject("channelKey").getString("allChannel")
                } else {
                    val channel = ChannelUtil.channel
                    jsonData.getJSONObject("channelKey").getString(channel)
                }
            }
        }

        return abKey
    }

    /**
     * Defaults to true when the key is null or empty, is not in vipUpgradeGroups, or the A/B
     * service is absent. Only a listed key with a manager present is decided by checkBelongGroupT.
     */
    private fun checkAbGroup(abKey: String?): Boolean {
        var result = true
        if (!abKey.isNullOrEmpty()) {
            if (abKey in vipUpgradeGroups) {
                val abTestManager = ServiceFacade.get(IABTestManager::class.java)
                result = abTestManager?.checkBelongGroupT(abKey, true) ?: true
            }
        }
        return result
    }

    /**
     * Debuggable builds read a different config entry than release builds. An empty config leaves
     * switchConfig untouched, and a Moshi failure sets it to null.
     */
    private fun loadSwitchConfig() {
        val customConfig = ServiceFacade.get(ICustomConfig::class.java)
        val jsonData = customConfig?.getAppCustomConfig(
            "IuRPVVmc3WWul9fT",
            JSONObject(),
            if (AppUtils.isDebuggable()) "iot#iot_black_vip_switch" else "iot#iot_black_vip_switch_release"
        ) ?: JSONObject()

        if (!jsonData.isEmpty()) {
            switchConfig = runCatching {
                MoshiProvider.getInstance().adapter(BlackVipSwitchVo::class.java).fromJson(jsonData.toJSONString())
            }.getOrNull()
        }
    }

    // Without a config or with an unknown switch value the black VIP stays on
    private fun matchSwitchRule(): Boolean {
        Log.i(
            "IotBlackVipSwitch",
            "BuildInfo.CHANNEL: ${BuildInfo.channel}  ChannelUtil.channel : ${ChannelUtil.channel}"
        )
        if (switchConfig != null) {
            // offChannel is off only on listed channels and onChannel is on only on listed
            // channels. So with a missing or empty matchChannel, offChannel yields true and
            // onChannel yields false.
            return when (switchConfig!!.blackVipSwitch) {
                "offChannel" -> {
                    !matchCurrentOs(switchConfig?.matchChannel)
                }

                "offAll" -> {
                    false
                }

                "onChannel" -> {
                    matchCurrentOs(switchConfig?.matchChannel)
                }

                else -> {
                    true
                }
            }
        }
        return true
    }

    /**
     * Synchronized so that concurrent first callers load and compute only once. For example, with
     * offAll, matched is false and the result is false without reading the A/B key. With the rule
     * passing and key CAR_VIP_Upgrade1, the result is the group check.
     */
    @JvmStatic
    @Synchronized
    fun isBlackVipOn(): Boolean {
        cachedResult?.let {
            return it
        }
        if (switchConfig == null) {
            loadSwitchConfig()
        }
        val matched = matchSwitchRule()
        val result = if (!matched) matched else checkAbGroup(getAbKey())
        cachedResult = result
        return cachedResult ?: true
    }

    /**
     * Exact string match against ChannelUtil.channel; a null or empty list never matches.
     */
    private fun matchCurrentOs(target: List<String>?): Boolean {
        if (target.isNullOrEmpty()) {
            return false
        }
        val currentChannel = ChannelUtil.channel
        for (channel in target) {
            if (currentChannel == channel) {
                return true
            }
        }
        return false
    }

}
