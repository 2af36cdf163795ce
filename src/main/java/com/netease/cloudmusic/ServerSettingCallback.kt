/*
 * Turns a relay config fetch result into a Boolean for the wrapped Consumer2: true only when a
 * config arrived with no error, otherwise false. A null consumer is skipped.
 */
package com.netease.cloudmusic

import com.netease.cloudmusic.bean.RelayConfigVO
import com.netease.cloudmusic.consumer.Consumer2

class ServerSettingCallback(
    private val callback: Consumer2<Boolean>?
) : (RelayConfigVO?, Throwable?) -> Unit {
    override fun invoke(config: RelayConfigVO?, error: Throwable?) {
        onConfigResult(config, error)
    }

    fun onConfigResult(config: RelayConfigVO?, error: Throwable?) {
        if (config != null && error == null) {
            callback?.accept(true)
        } else {
            callback?.accept(false)
        }
    }
}
