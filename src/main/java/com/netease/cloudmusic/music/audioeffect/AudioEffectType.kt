package com.netease.cloudmusic.music.audioeffect

/**
 * The visual effects a player page can draw over the music: id is the effect card id that
 * EffectCardManager and the visualizer view key on, NULL is "no effect" (the plain disc).
 */
enum class AudioEffectType(@get:JvmName("idValue") val id: Long) {
    NULL(0),
    STRETCH_FALSE(1),
    SPEAR(2),
    ROTATE(3),
    WAVE(4),
    COLOR_CURVE(5),
    BAR_SCALE(6),
    DOT_SCALE(7),
    PARTICLE(8);

    val value: Int get() = id.toInt()

    fun getId(): Long = id

    fun id(): Long = id

    fun typeId(): Int = value
}
