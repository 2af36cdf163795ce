/*
 * Decides whether the free-flow switch is on for the current carrier and picks the text to show
 * for it. Both functions first pass the "hy-4gpopup" AB test check, then read a per-carrier sub
 * config from ICustomConfig under the same key. The switch comes from a per-carrier switch field
 * and the text from activityName. getFreeFlowText checks isFreeFlowSwitchOn first and returns the
 * caller's resource text when the switch is off.
 */
package com.netease.cloudmusic.utils.freeflow

import androidx.annotation.StringRes

import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.OperatorUtils
import com.netease.cloudmusic.ResourceIds

/**
 * Returns checkBelongGroupT for the "hy-4gpopup" test, called with false as its second argument;
 * isFreeFlowSwitchOn returns false whenever this is false.
 */
private fun isHyPopupEnabled() = ServiceFacade.get(IABTestManager::class.java).checkBelongGroupT("hy-4gpopup", false)

/**
 * 免流文案
 */
fun getFreeFlowText(@StringRes defaultText: Int): String {
    // carrier type: 0 telecom, 1 unicom, 2 mobile
    val carrierType = OperatorUtils.getCarrierType()

    // With the switch off, the caller's resource string is returned and no config is read.
    if (!isFreeFlowSwitchOn()) {
        return ApplicationWrapper.getInstance().resources.getString(defaultText)
    }

    val customConfig = ServiceFacade.get(ICustomConfig::class.java)
    val res = ApplicationWrapper.getInstance().resources
    // Each known carrier maps to its own string resource, which becomes the fallback text; any
    // other carrier type keeps the caller's resource.
    val resId = when (carrierType) {
        0 -> ResourceIds.freeFlowTelecomText
        1 -> ResourceIds.freeFlowUnicomText
        2 -> ResourceIds.freeFlowMobileText
        else -> defaultText
    }

    val textDefaultValue = res.getString(resId)
    // The activityName in the carrier's sub config overrides the resource text. With no config
    // service, the resource text is used as is.
    val activeName = if (customConfig == null) {
        textDefaultValue
    } else when (carrierType) {
        0 -> customConfig.getAppCustomConfig("IuRPVVmc3WWul9fT", textDefaultValue, "freeflow#telecom_sub_config", "activityName")
        1 -> customConfig.getAppCustomConfig("IuRPVVmc3WWul9fT", textDefaultValue, "freeflow#unicom_sub_config", "activityName")
        2 -> customConfig.getAppCustomConfig("IuRPVVmc3WWul9fT", textDefaultValue, "freeflow#mobile_sub_config", "activityName")
        else -> ""
    }

    // An empty name falls back to the resource text, so an unknown carrier, which yields "", also
    // ends here. E.g. carrier 1 with activityName "" returns the unicom resource string.
    return if (activeName.isEmpty()) {
        textDefaultValue
    } else {
        activeName
    }

}

/**
 * 是否打开了免流开关
 */
fun isFreeFlowSwitchOn(): Boolean {

    // Returns false when the test check fails, when there is no config service, or when the
    // carrier type is outside 0..2.
    if (!isHyPopupEnabled()) {
        return false
    }

    val customConfig = ServiceFacade.get(ICustomConfig::class.java) ?: return false

    // Each carrier reads its own switch field from its own sub config, with false passed as the
    // default value.
    return when (OperatorUtils.getCarrierType()) {
        0 -> customConfig.getAppCustomConfig("IuRPVVmc3WWul9fT", false, "freeflow#telecom_sub_config", "telecomSwitch")
        1 -> customConfig.getAppCustomConfig("IuRPVVmc3WWul9fT", false, "freeflow#unicom_sub_config", "unicomSwitch")
        2 -> customConfig.getAppCustomConfig("IuRPVVmc3WWul9fT", false, "freeflow#mobile_sub_config", "mobileSwitch")
        else -> false
    }
}
