/*
 * Tags a BI log event with the fixed action identifier used for settings clicks.
 */
package com.netease.cloudmusic.account.bean

import com.netease.cloudmusic.bilog.BiLogEvent

internal object SettingLogEvent : (BiLogEvent) -> Unit {
    override fun invoke(event: BiLogEvent) {
        event.action("61891774467e842a4fdebe25")
    }
}
