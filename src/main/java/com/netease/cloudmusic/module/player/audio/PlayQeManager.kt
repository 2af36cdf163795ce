/*
 * Holds the audio quality-effect options and decides whether the Dolby effect applies to a track.
 * Each option pairs a key with a display name read from app resources when the object is first
 * used. A Moshi adapter for lists of these options is built the first time it is needed.
 * isDolbyEffectEnabled reads the flag cached by SpatialAudioSwitch and consults the privilege
 * value only when that flag is on.
 */
package com.netease.cloudmusic.module.player.audio

import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.meta.player.MusicPlayQeEntity
import com.netease.cloudmusic.utils.quality.QualityHelper
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object PlayQeManager {
    /**
     * The display names are resolved once, at object initialization, so they keep the locale that
     * was active at that moment.
     */
    private val dolbyOnlyList =
        mutableListOf(
            MusicPlayQeEntity(
                QE_KEY_DOLBY,
                ApplicationWrapper.getInstance().getString(ResourceIds.qeDolbyName)
            )
        )

    private val dolbyAndNeteaseList = mutableListOf(
        MusicPlayQeEntity(
            QE_KEY_DOLBY,
            ApplicationWrapper.getInstance().getString(ResourceIds.qeDolbyName)
        ), MusicPlayQeEntity(
            QE_KEY_NETEASE,
            ApplicationWrapper.getInstance().getString(ResourceIds.qeNeteaseName)
        )
    )

    private const val QE_KEY_DOLBY = "dolby"
    private const val QE_KEY_NETEASE = "netease"
    private const val currQeListKey = "sp_curr_qe_list"

    private var qeFlag = false
    /**
     * Both keys start at false, because qeFlag is initialized on the line above before this map
     * copies its value.
     */
    private var qeSwitchMap = hashMapOf(
        QE_KEY_DOLBY to qeFlag,
        QE_KEY_NETEASE to qeFlag
    )
    private var currentQeList: List<MusicPlayQeEntity> = ArrayList()

    /**
     * The parameterized List type lets Moshi map JSON arrays to lists of entries, and
     * KotlinJsonAdapterFactory handles the Kotlin constructors and default values.
     */
    private val adapter by lazy {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<MusicPlayQeEntity>>(
            Types.newParameterizedType(
                List::class.java,
                MusicPlayQeEntity::class.java
            )
        )
    }

    @JvmStatic
    fun isDolbyEffectEnabled(privilege: Int): Boolean {
        // When the Dolby switch is off, the result is false and QualityHelper is never called.
        if (SpatialAudioSwitch.isDolbyOn()) {
            return QualityHelper.hasPrivilegeFlag(privilege)
        }
        return false
    }
}
