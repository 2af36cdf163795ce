/*
 * Tags a BI log event with the fixed action identifier used for login clicks.
 */
package com.netease.cloudmusic.account.bean

import com.netease.cloudmusic.bilog.BiLogEvent

internal object LoginLogEvent : (BiLogEvent) -> Unit {
    override fun invoke(event: BiLogEvent) {
        event.action("61891648467e842a4fdebe22")
    }
}
