/*
 * Base SwitchConfig giving defaults that subclasses can override: a switch value of 4 for every
 * file name and an enabled flag of true. The device check comes from AppUtils. isMMKVStrategy is
 * only a type test on the strategy.
 */
package com.netease.cloudmusic.core.kv

import com.netease.cloudmusic.core.ikv.SwitchConfig
import com.netease.cloudmusic.core.kv.persistence.MMKVStrategy
import com.netease.cloudmusic.core.kv.persistence.PersistenceStrategy
import com.netease.cloudmusic.utils.AppUtils

abstract class AbstractKvProvider : SwitchConfig {

    override fun getSwitchValue(fileName: String): Int {
        return 4
    }

    open fun isEnabled(): Boolean {
        return true
    }

    open fun isNotLowEndDevice(): Boolean {
        return !AppUtils.isLowEndDevice()
    }

    fun isMMKVStrategy(strategy: PersistenceStrategy): Boolean {
        val mmkv = strategy is MMKVStrategy
        return mmkv
    }
}
