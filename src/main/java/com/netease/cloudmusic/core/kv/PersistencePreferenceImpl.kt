/*
 * A PreferenceProvider that keeps no state of its own. Both overloads pass the file name and
 * multi-process flag straight to KvSharedPreferences.getOrCreate. Only the first overload also
 * passes a PersistenceConfig.
 */
package com.netease.cloudmusic.core.kv

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.ikv.PersistenceConfig
import com.netease.cloudmusic.core.ikv.PreferenceProvider
import com.netease.cloudmusic.utils.preference.KeyedSharedPreferences

internal class PersistencePreferenceImpl : PreferenceProvider, INoProguard {

    override fun getPreference(
        fileName: String,
        multiProcess: Boolean,
        config: PersistenceConfig
    ): KeyedSharedPreferences {
        return KvSharedPreferences.getOrCreate(fileName, multiProcess, config)
    }

    override fun getPreference(fileName: String, multiProcess: Boolean): KeyedSharedPreferences {
        // No config is passed here, so getOrCreate decides what configuration applies.
        return KvSharedPreferences.getOrCreate(fileName, multiProcess)
    }

}
