/*
 * Maps an item's vipTag to three decisions: whether the user lacks the matching privilege, which
 * badge an ImageView shows, and which membership type the cashier offers. The tags handled are
 * "vip", "free", "svip" and "black_vip", and a null or unknown tag falls back to the boolean vip
 * flag. BlackVipSwitch changes what "vip" means. With the switch on, it uses the SVIP badge and
 * red plus; with it off, it uses the VIP badge and the TV package.
 */
package app.vip.icon

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.vip.blackswitch.BlackVipSwitch
import com.netease.cloudmusic.meta.virtual.UserPrivilege
import com.netease.cloudmusic.utils.dp2px
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.iot.base.vip.icon.MemberIconManager
import com.netease.iot.base.vip.meta.VipTypeEnum

class VipDisplayHelper {

    companion object VipDisplayImpl {

        /**
         * Returns true when the item needs a flag the user lacks. With the switch off, vipTag is
         * ignored and only vip plus isTvOrSvip decide. With the switch on, the tag decides: "svip"
         * checks isSVip, "black_vip" checks isVipIgnoreType, "vip" checks isTvOrSvip, and "free"
         * is always false. For example, with the switch on, tag "svip" and a user with isTvOrSvip
         * true but isSVip false, the result is true.
         */
        @JvmStatic
        fun checkPrivilegeAccess(
            vip: Boolean,
            vipTag: String?,
            userPrivilege: UserPrivilege
        ): Boolean {
            val isRed = BlackVipSwitch.isBlackVipOn()
            var result = false
            if (!isRed) {
                if (vip && !userPrivilege.isTvOrSvip) {
                    result = true
                }
            } else {
                result = when (vipTag) {
                    "vip" -> {
                        !userPrivilege.isTvOrSvip
                    }

                    "free" -> {
                        false
                    }

                    "svip" -> {
                        !userPrivilege.isSVip
                    }

                    "black_vip" -> {
                        !userPrivilege.isVipIgnoreType
                    }

                    else -> {
                        if (vip) {
                            !userPrivilege.isTvOrSvip
                        } else {
                            false
                        }
                    }
                }
            }
            return result
        }

        /**
         * Each visible branch sets the width for its badge and a 16dp height. It reassigns
         * layoutParams so the view lays out again, then sets the icon.
         */
        @JvmStatic
        fun showTagIcon(vip: Boolean, vipTag: String?, vipIcon: ImageView) {
            when (vipTag) {
                "svip" -> {
                    // Widths: "svip" 39.5dp, "black_vip" 35.5dp, and "vip" 39.5dp with the switch
                    // on or 51.5dp with it off.
                    val layoutParams = vipIcon.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.width = 39.5f.dp2px()
                    layoutParams.height = 16.dp2pxInt()
                    vipIcon.layoutParams = layoutParams
                    with(MemberIconManager) { vipIcon.setMemberIcon(MemberIconManager.IconType.SVIP_NORMAL) }
                    vipIcon.visibility = View.VISIBLE
                }

                "black_vip" -> {
                    val layoutParams = vipIcon.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.width = 35.5f.dp2px()
                    layoutParams.height = 16.dp2pxInt()
                    vipIcon.layoutParams = layoutParams
                    with(MemberIconManager) { vipIcon.setMemberIcon(MemberIconManager.IconType.BLACK_VIP_NORMAL) }
                    vipIcon.visibility = View.VISIBLE
                }

                "vip" -> {
                    val layoutParams = vipIcon.layoutParams as ViewGroup.MarginLayoutParams
                    // The width follows the icon chosen below, so with the switch on "vip" renders
                    // exactly like "svip".
                    layoutParams.width = if (BlackVipSwitch.isBlackVipOn()) {
                        39.5f.dp2px()
                    } else {
                        51.5f.dp2px()
                    }
                    layoutParams.height = 16.dp2pxInt()
                    vipIcon.layoutParams = layoutParams
                    with(MemberIconManager) { vipIcon.setMemberIcon(if (BlackVipSwitch.isBlackVipOn()) {
                            MemberIconManager.IconType.SVIP_NORMAL
                        } else {
                            MemberIconManager.IconType.VIP_NORMAL
                        }) }
                    vipIcon.visibility = View.VISIBLE
                }

                "free" -> {
                    vipIcon.visibility = View.GONE
                }

                else -> {
                    // An unknown or null tag acts like "vip" when vip is true and hides the icon
                    // otherwise.
                    if (vip) {
                        val layoutParams = vipIcon.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.width = if (BlackVipSwitch.isBlackVipOn()) {
                            39.5f.dp2px()
                        } else {
                            51.5f.dp2px()
                        }
                        layoutParams.height = 16.dp2pxInt()
                        vipIcon.layoutParams = layoutParams
                        with(MemberIconManager) { vipIcon.setMemberIcon(if (BlackVipSwitch.isBlackVipOn()) {
                                MemberIconManager.IconType.SVIP_NORMAL
                            } else {
                                MemberIconManager.IconType.VIP_NORMAL
                            }) }
                        vipIcon.visibility = View.VISIBLE
                    } else {
                        vipIcon.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Returns null for "free" and for an unknown tag when vip is false. For example, "vip"
         * with the switch off gives TV_PACKAGE_VIP, and with it on gives CLOUD_MUSIC_RED_PLUS.
         */
        @JvmStatic
        fun resolveCashierType(vip: Boolean, tagCode: String): VipTypeEnum? {
            val vipType = when (tagCode) {
                "svip" -> {
                    VipTypeEnum.CLOUD_MUSIC_RED_PLUS
                }

                "black_vip" -> {
                    VipTypeEnum.CLOUD_MUSIC_RED_VIP
                }

                "vip" -> {
                    if (BlackVipSwitch.isBlackVipOn()) {
                        VipTypeEnum.CLOUD_MUSIC_RED_PLUS
                    } else {
                        VipTypeEnum.TV_PACKAGE_VIP
                    }
                }

                "free" -> {
                    null
                }

                else -> {
                    if (vip) {
                        if (BlackVipSwitch.isBlackVipOn()) {
                            VipTypeEnum.CLOUD_MUSIC_RED_PLUS
                        } else {
                            VipTypeEnum.TV_PACKAGE_VIP
                        }
                    } else {
                        null
                    }
                }
            }
            return vipType
        }
    }

}
