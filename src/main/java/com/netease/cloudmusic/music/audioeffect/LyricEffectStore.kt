package com.netease.cloudmusic.music.audioeffect

import android.content.Context
import android.content.SharedPreferences
import com.netease.cloudmusic.common.ApplicationWrapper

/**
 * Keeps the effect chosen for the normal (disc) pages and the one for the immersive pages, the
 * effect of the lyric page, and the last card list the server sent (read by EffectCardManager).
 */
object LyricEffectStore {

    private const val KEY_DISC = "disc_effect_id"
    private const val KEY_IMMERSIVE = "immersive_effect_id"
    private const val KEY_LYRIC = "lyric_effect_id"
    private const val KEY_CONFIG = "effect_card_list"

    private val prefs: SharedPreferences
        get() = ApplicationWrapper.getInstance().getSharedPreferences("lyric_effect_store", Context.MODE_PRIVATE)

    @get:JvmName("discEffectIdValue")
    @set:JvmName("setDiscEffectIdValue")
    var discEffectId: Long
        get() = prefs.getLong(KEY_DISC, AudioEffectType.NULL.id)
        set(value) = prefs.edit().putLong(KEY_DISC, value).apply()

    @get:JvmName("immersiveEffectIdValue")
    @set:JvmName("setImmersiveEffectIdValue")
    var immersiveEffectId: Long
        get() = prefs.getLong(KEY_IMMERSIVE, AudioEffectType.NULL.id)
        set(value) = prefs.edit().putLong(KEY_IMMERSIVE, value).apply()

    /** The effect of the page the player shows now: the immersive one on an immersive page. */
    val currentEffectId: Long
        get() = AudioEffectManager.getEffectId()

    val config: String?
        get() = prefs.getString(KEY_CONFIG, null)

    fun cacheEffectList(json: String?) = prefs.edit().putString(KEY_CONFIG, json).apply()

    fun getDiscEffectId(): Long = discEffectId
    fun setDiscEffectId(id: Long) { discEffectId = id }
    fun getImmersiveEffectId(): Long = immersiveEffectId
    fun setImmersiveEffectId(id: Long) { immersiveEffectId = id }

    fun selectedDiscEffectId(): Long = discEffectId
    fun selectedImmersiveEffectId(): Long = immersiveEffectId
    fun getSelectedEffectId(): Long = discEffectId
    fun getSelectedImmersiveEffectId(): Long = immersiveEffectId
    fun currentModeId(): Long = discEffectId
    fun immersiveModeId(): Long = immersiveEffectId

    /** Selects an effect for the page the player shows now. */
    fun select(id: Long) = AudioEffectManager.setEffectId(id)

    fun getSelectedLyricEffectId(): Long = prefs.getLong(KEY_LYRIC, 0L)
    fun setSelectedLyricEffectId(id: Long) = prefs.edit().putLong(KEY_LYRIC, id).apply()
}
