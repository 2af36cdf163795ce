/*
 * Decides which VIP tier a high-quality audio feature needs and whether a user has that tier. It
 * reads a remote custom-config object that maps feature keys such as DOLBY to TERMINAL_VIP, SVIP
 * or BLACK_VIP. The config is fetched lazily by loadConfig and kept in cachedConfig, and every
 * level and access method calls loadConfig first. Level getters turn the tier into codes 1 to 3,
 * which toVipType maps to VipTypeEnum values, and access checks compare the tier with
 * UserPrivilege flags.
 */
package app.vip.blackswitch

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.virtual.UserPrivilege
import com.netease.iot.base.vip.meta.VipTypeEnum

object VipQualityAuth {
    private var cachedConfig: JSONObject? = null

    /**
     * 获取音质等级
     * @param qualityType 音质类型
     * @return 1、Terminal VIP 2、SVip VIP 3、Black VIP
     */
    @JvmStatic
    fun getQualityLevel(qualityType: String): Int? {
        loadConfig()
        return try {
            // For a config entry DOLBY = SVIP this returns 2; a missing key or an unknown tier
            // gives null.
            when (cachedConfig?.getString(qualityType)) {
                "TERMINAL_VIP" -> 1
                "SVIP" -> 2
                "BLACK_VIP" -> 3
                else -> null
            }
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun toVipType(level: Int): VipTypeEnum? {
        return when (level) {
            1 -> VipTypeEnum.TV_PACKAGE_VIP
            2 -> VipTypeEnum.CLOUD_MUSIC_RED_PLUS
            3 -> VipTypeEnum.CLOUD_MUSIC_RED_VIP
            else -> null
        }
    }

    @JvmStatic
    fun getDolbyQualityLevel(): Int {
        // With the black VIP switch off, the config is ignored and fixed codes apply: 2 here and
        // in most getters below, and 1 for JY_EFFECT.
        return if (!BlackVipSwitch.isBlackVipOn()) {
            2
        } else {
            getQualityLevel("DOLBY") ?: 2
        }
    }

    @JvmStatic
    fun getImmerseQualityLevel(): Int {
        return if (!BlackVipSwitch.isBlackVipOn()) {
            2
        } else {
            getQualityLevel("IMMERSE") ?: 2
        }
    }

    @JvmStatic
    fun getJyEffectQualityLevel(): Int {
        return if (!BlackVipSwitch.isBlackVipOn()) {
            1
        } else {
            // Unlike the other getters, a missing JY_EFFECT entry falls back to 3 while the switch
            // is on, although the code is 1 while the switch is off.
            getQualityLevel("JY_EFFECT") ?: 3
        }
    }

    @JvmStatic
    fun getJyMasterQualityLevel(): Int {
        return if (!BlackVipSwitch.isBlackVipOn()) {
            2
        } else {
            getQualityLevel("JY_MASTER") ?: 2
        }
    }

    @JvmStatic
    fun hasDolbyAccess(userPrivilege: UserPrivilege): Boolean {
        // The UserPrivilege fallback is used only when checkPrivilege returns null; these access
        // checks do not look at the black VIP switch.
        return checkPrivilege(userPrivilege, "DOLBY") ?: userPrivilege.isSVip
    }

    @JvmStatic
    fun hasImmerseAccess(userPrivilege: UserPrivilege): Boolean {
        return checkPrivilege(userPrivilege, "IMMERSE") ?: userPrivilege.isSVip
    }

    @JvmStatic
    fun hasJyEffectAccess(userPrivilege: UserPrivilege): Boolean {
        return checkPrivilege(userPrivilege, "JY_EFFECT") ?: userPrivilege.isVipIgnoreType
    }

    @JvmStatic
    fun hasJyMasterAccess(userPrivilege: UserPrivilege): Boolean {
        return checkPrivilege(userPrivilege, "JY_MASTER") ?: userPrivilege.isSVip
    }

    /**
     * 配置不存在或解析失败时返回null
     */
    @JvmStatic
    fun checkPrivilege(userPrivilege: UserPrivilege, qualityType: String): Boolean? {
        loadConfig()
        // Null comes back only when no config object was obtained or the lookup throws; a loaded
        // config that lacks the key reaches the else branch and yields false, so the callers'
        // fallbacks are not used in that case.
        if (cachedConfig == null) return null
        return try {
            when (cachedConfig?.getString(qualityType)) {
                "TERMINAL_VIP" -> userPrivilege.isTerminalVip || userPrivilege.isSVip
                "SVIP" -> userPrivilege.isSVip
                "BLACK_VIP" -> userPrivilege.isVipIgnoreType
                else -> false
            }
        } catch (_: Throwable) {
            null
        }
    }

    @JvmStatic
    fun loadConfig(): JSONObject? {
        // An empty config counts as not loaded, so it is fetched again on every call until a
        // non-empty object arrives; the default passed to the service is an empty JSONObject.
        if (cachedConfig.isNullOrEmpty()) {
            cachedConfig = ServiceFacade.get(ICustomConfig::class.java)
                ?.getAppCustomConfig("YOUR_CONFIG_APP_ID", JSONObject(), "iot#high_quality_auth_config")
        }
        return cachedConfig
    }
}
