/*
 * Supplies the APM preference files by asking the PreferenceProvider service, always passing the
 * same PersistenceConfig.
 */
package com.netease.cloudmusic.core.apm.helper

import android.content.SharedPreferences
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ikv.PersistenceConfig
import com.netease.cloudmusic.core.ikv.PreferenceProvider
import com.netease.cloudmusic.core.ikv.SwitchConfig

object ApmPreferences {

    private val ikvManager = PersistenceConfig(object : SwitchConfig {

        // Returns the same value whatever fileName is given, so every file opened through
        // ikvManager gets one setting.
        override fun getSwitchValue(fileName: String): Int {
            return 6
        }
    })

    fun getPreferences(prefName: String): SharedPreferences? =
            ServiceFacade.get(PreferenceProvider::class.java).getPreference(prefName, true, ikvManager)
}
