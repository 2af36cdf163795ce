package com.netease.cloudmusic.tv.quality2

import com.netease.cloudmusic.meta.QualityType
import com.netease.cloudmusic.utils.quality.QualityHelper

/**
 * The quality levels the player offers, one QualityType each (callers copy() before changing
 * one): the title is the level's name, privilegeType 1 needs VIP, 2 needs SVIP. Auto is level 0;
 * trial (an audition plays at whatever the server gives) is -1 and has no badge.
 */
object QualityTypes {

    private fun level(bitrate: Int, privilegeType: Int) =
        QualityType(bitrate, QualityHelper.getLevelName(bitrate), privilegeType)

    fun get128Quality() = level(128000, 0)
    fun get320Quality() = level(320000, 1)
    fun get999Quality() = level(999000, 1)
    fun get2000Quality() = level(1999000, 1)
    fun get3000Quality() = level(2999000, 2)
    fun get3999Quality() = level(3999000, 2)
    fun get4099Quality() = level(4099000, 2)
    fun get4999Quality() = level(4999000, 2)
    fun getAutoQuality() = QualityType(0, QualityHelper.getQualityText(0))
    fun getTrialQuality() = QualityType(-1, "")
}
