/*
 * Refetches the relay config after a device setting update returns a non-null result, whatever the
 * result's value; the error argument is ignored.
 */
package com.netease.cloudmusic

import com.netease.cloudmusic.relay.RelayRepository

object DeviceSettingUpdateCallback : (Boolean?, Throwable?) -> Unit {
    override fun invoke(updated: Boolean?, error: Throwable?) {
        onSettingUpdated(updated, error)
    }

    fun onSettingUpdated(updated: Boolean?, error: Throwable?) {
        if (updated != null) {
            // 再拉一次配置
            RelayRepository.fetchConfig(null)
        }
    }
}
