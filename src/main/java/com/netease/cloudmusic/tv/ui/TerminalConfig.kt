/*
 * Reports which "setting_record" A/B group the user belongs to, and caches three strings read from
 * a custom config. The config loads on first use, by whichever getter finds its field null, and
 * one load fills all three fields.
 */
package com.netease.cloudmusic.tv.ui

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import kotlin.jvm.JvmStatic

object TerminalConfig{

    private var icon : String? = null
    private var os : String? = null
    private var osText : String? = null

    @JvmStatic
    fun getSettingRecordGroup(): String? {
        val abTestManager = ServiceFacade.get(IABTestManager::class.java)
        return abTestManager?.checkBelongToWhichGroup("setting_record")
    }

    @JvmStatic
    fun isInGroupC(): Boolean {
        val abTestManager = ServiceFacade.get(IABTestManager::class.java)
        // With no A/B manager the user counts as group C, while getSettingRecordGroup returns null
        // and isGroupT2 returns false.
        return abTestManager?.checkBelongGroupC("setting_record") ?: true
    }

    @JvmStatic
    fun isGroupT2(): Boolean {
        return getSettingRecordGroup()=="t2"
    }

    fun loadConfig(){
        val customConfig = ServiceFacade.get(ICustomConfig::class.java);
        val config : JSONObject? = customConfig?.getAppCustomConfig("IuRPVVmc3WWul9fT", JSONObject(), "iot#multi_terminal_info")
        // A missing config becomes an empty object and a missing key becomes an empty string, so a
        // missing key does not trigger another load on the next get.
        val config1 = config ?: JSONObject()
        icon = if (config1.containsKey("icon")) config1.getString("icon") else ""
        os = if (config1.containsKey("os")) config1.getString("os") else ""
        osText = if (config1.containsKey("osText")) config1.getString("osText") else ""
    }


    fun getIcon(): String {
        if (icon == null) {
            loadConfig()
        }
        return icon ?: ""
    }

    fun getOs(): String {
        if (os == null) {
            loadConfig()
        }
        return os ?: ""
    }

    fun getOsText(): String {
        if (osText == null) {
            loadConfig()
        }
        return osText ?: ""
    }
}
