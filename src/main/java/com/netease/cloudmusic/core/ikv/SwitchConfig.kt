/*
 * Contract that supplies integer switch values by key; the per-file switch is off unless
 * overridden.
 */
package com.netease.cloudmusic.core.ikv

interface SwitchConfig {

    /**
     * 根据key的不同，获取对应的开关或者配置值
     */
    fun getSwitchValue(key: String): Int

    fun isFileSwitchOn(fileName: String): Boolean = false
}
