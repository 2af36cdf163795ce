/*
 * Opens named preference stores through the PreferenceProvider service, all sharing one
 * PersistenceConfig whose switch returns 6 for every file name and keeps the default file-switch
 * check.
 */
package com.netease.cloudmusic.iot.prefs

import android.content.SharedPreferences
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ikv.PersistenceConfig
import com.netease.cloudmusic.core.ikv.PreferenceProvider
import com.netease.cloudmusic.core.ikv.SwitchConfig

object PrefsProvider {

    private val ikvConfig = PersistenceConfig(object : SwitchConfig {
        override fun isFileSwitchOn(fileName: String) = super.isFileSwitchOn(fileName)

        override fun getSwitchValue(fileName: String) = 6
    })


    /**
     * The true argument and the shared config go with every name, and FileStore.clearSharedPrefs
     * uses this to clear the IKV store of that name.
     */
    fun getPreferences(prefName: String): SharedPreferences {
        return ServiceFacade.get(
            PreferenceProvider::class.java
        ).getPreference(prefName, true, ikvConfig)

    }
}
