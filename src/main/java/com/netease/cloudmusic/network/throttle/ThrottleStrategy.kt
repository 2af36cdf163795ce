/*
 * Holds an enabled flag, false by default, and an optional label; only the flag can be read, via
 * isEnabled.
 */
package com.netease.cloudmusic.network.throttle

class ThrottleStrategy constructor(isEnabled: Boolean = false, label: String? = null) {
    private var enabled: Boolean
    private var label: String?

    init {
        enabled = isEnabled
        this.label = label
    }

    fun isEnabled(): Boolean {
        return enabled
    }
}
