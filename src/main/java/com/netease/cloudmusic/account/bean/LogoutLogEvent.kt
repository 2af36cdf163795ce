/*
 * Tags a BI log event with the fixed action identifier used for logout clicks.
 */
package com.netease.cloudmusic.account.bean

import com.netease.cloudmusic.bilog.BiLogEvent

internal object LogoutLogEvent : (BiLogEvent) -> Unit {
    override fun invoke(event: BiLogEvent) {
        event.action("618916a82f8c90b8f86b5f5f")
    }
}
