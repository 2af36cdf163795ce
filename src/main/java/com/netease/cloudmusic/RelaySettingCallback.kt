/*
 * Reads this device's relay enable flag from a relay setting result and passes it to the wrapped
 * callback once. It walks each group's device list and stops at the first entry whose id equals
 * getDeviceId2, using false for a null flag. A null setting or no matching entry also gives false,
 * and the error is not checked.
 */
package com.netease.cloudmusic

import com.netease.cloudmusic.bean.RelaySettingEntity
import com.netease.cloudmusic.utils.DeviceInfoUtils

class RelaySettingCallback(
    private val callback: ((Boolean) -> Unit)?
) : (RelaySettingEntity?, Throwable?) -> Unit {
    override fun invoke(result: RelaySettingEntity?, error: Throwable?) {
        onRelaySettingResult(result, error)
    }

    fun onRelaySettingResult(setting: RelaySettingEntity?, error: Throwable?) {
        if (setting != null) {
            setting.groups?.let { settingList ->
                for (groupEntity in settingList) {
                    groupEntity.deviceSettingList?.forEach { onlyMusic ->
                        if (onlyMusic.id == DeviceInfoUtils.getDeviceId2()) {
                            callback?.invoke(onlyMusic.enable ?: false)
                            return
                        }
                    }
                }
            }
        }
        callback?.invoke(false)
    }
}
