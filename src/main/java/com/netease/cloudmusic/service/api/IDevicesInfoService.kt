/*
 * Service contract that reports the device's total memory as a Long.
 */
package com.netease.cloudmusic.service.api

interface IDevicesInfoService {
    fun getMemorySize(): Long
}
