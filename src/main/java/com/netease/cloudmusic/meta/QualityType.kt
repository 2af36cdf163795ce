/*
 * Describes a selectable quality level, its display text and the privilege tier it needs, checked
 * against the signed-in session's user privilege.
 */
package com.netease.cloudmusic.meta

import androidx.annotation.DrawableRes
import com.netease.cloudmusic.session2.SessionManager

data class QualityType(
    var quality: Int,
    var title: String,
    var privilegeType: Int = 0,
    var titleAlis: String="",
    var description: String? = null,
    override var biPosition: Int = 0,
    @DrawableRes var bgDrawable: Int? = 0,
    var freeLimit:Boolean = false,
    //为true时不再要求更高权限
    var canPayForOtherReason: Boolean = false
) : TVPositionItem {

    /**
     * Equality and hash use only quality, so two entries with the same quality but different
     * titles or privileges collapse into one in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return other is QualityType && other.quality == quality
    }

    override fun hashCode(): Int = quality

    fun isTvVip() = privilegeType == 1
    fun isBlackVip() = privilegeType == 3
    fun isSVip() = privilegeType == 2
    fun isVipType() = privilegeType == 1 || privilegeType == 2 || privilegeType == 3

    /**
     * canPayForOtherReason is checked first and overrides any tier; type 0 and unknown types never
     * need more privilege.
     */
    fun needHigherPrivilege(): Boolean = when {
        canPayForOtherReason -> false
        privilegeType == 0 -> false
        privilegeType == 1 -> !SessionManager.getInstance().userPrivilege.isTvOrSvip
        privilegeType == 3 -> !SessionManager.getInstance().userPrivilege.isTvWhateverVip
        privilegeType == 2 -> !SessionManager.getInstance().userPrivilege.isSVip
        else -> false
    }

    val privilegeLogType: String
        get() = when{
            isSVip()-> "svip"
            isTvVip()-> "vip"
            isBlackVip()-> "blackvip"
            else-> "free"
        }

}
