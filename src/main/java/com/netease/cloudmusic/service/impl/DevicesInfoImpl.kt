/*
 * Implements the device-info service by returning the total memory that DeviceInfo.getTotalMemory
 * reports.
 */
package com.netease.cloudmusic.service.impl

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.service.api.IDevicesInfoService
import com.netease.cloudmusic.tv.ui.DeviceInfo

class DevicesInfoImpl : IDevicesInfoService, INoProguard {
    override fun getMemorySize() : Long {
        return DeviceInfo.getTotalMemory()
    }
}
