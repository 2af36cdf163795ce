/*
 * Decides whether a player theme skin may be used, and shows or hides a membership badge on an
 * ImageView according to the theme's tagCode. The functions sit in a companion object marked
 * @JvmStatic, so Java calls them as static methods of ThemeVipIcons. Which badge appears depends
 * on the tagCode, on whether the theme is limit-free and on the black-VIP switch. Drawing the
 * badge is left to MemberIconManager's setMemberIcon extension.
 */
package app.vip.icon

import android.view.View
import android.widget.ImageView

import app.vip.blackswitch.BlackVipSwitch
import com.netease.cloudmusic.meta.virtual.UserPrivilege
import com.netease.iot.base.playeranimmode.data.PlayerAnimMode
import com.netease.iot.base.vip.icon.MemberIconManager

class ThemeVipIcons {

    companion object VipIconUtil {

        @JvmStatic
        fun canUse(mode: PlayerAnimMode, userPrivilege: UserPrivilege): Boolean {
            val authResult = mode.vipAuthRespItem?.authResult
            val canUse = authResult?.canUse ?: false
            val message = "主题皮肤校验 canUse  $canUse"
            return canUse
        }


        @JvmStatic
        fun showTagIcon(mode: PlayerAnimMode, vipIcon: ImageView) {
            val message = "主题皮肤view显示 mode tagCode ${mode.tagCode}, name=${mode.title}"
            // Only the three known tags show a badge. Any other tagCode hides the view with GONE,
            // so it takes no layout space.
            when (mode.tagCode) {
                "vip" -> {
                    vipIcon.visibility = View.VISIBLE
                    // With the switch on, a plain vip theme shows an SVIP badge. For example, a
                    // limit-free vip theme gets SVIP_LIMITFREE instead of VIP_LIMITFREE.
                    val iconType = if (BlackVipSwitch.isBlackVipOn()) {
                        if (mode.isLimitFree()) MemberIconManager.IconType.SVIP_LIMITFREE
                        else MemberIconManager.IconType.SVIP_NORMAL
                    } else {
                        if (mode.isLimitFree()) MemberIconManager.IconType.VIP_LIMITFREE
                        else MemberIconManager.IconType.VIP_NORMAL
                    }

                    with(MemberIconManager) { vipIcon.setMemberIcon(iconType) }
                }

                "svip" -> {
                    vipIcon.visibility = View.VISIBLE
                    val iconType =
                        if (mode.isLimitFree()) MemberIconManager.IconType.SVIP_LIMITFREE
                        else MemberIconManager.IconType.SVIP_NORMAL
                    with(MemberIconManager) { vipIcon.setMemberIcon(iconType) }
                }

                "black_vip" -> {
                    vipIcon.visibility = View.VISIBLE
                    val iconType =
                        if (mode.isLimitFree()) MemberIconManager.IconType.BLACK_VIP_LIMITFREE
                        else MemberIconManager.IconType.BLACK_VIP_NORMAL
                    with(MemberIconManager) { vipIcon.setMemberIcon(iconType) }
                }

                else -> {
                    vipIcon.visibility = View.GONE
                }
            }
        }


        /**
         * 类型为vip或svip时显示；black_vip需开关开启时才显示
         */
        @JvmStatic
        fun showIfVip(mode: PlayerAnimMode, vipIcon: ImageView) {
            // && binds tighter than ||, so the switch only gates black_vip. This function never
            // hides the icon and leaves its visibility unchanged for other tags.
            if (mode.tagCode == "vip" || mode.tagCode == "svip" || mode.tagCode == "black_vip" && BlackVipSwitch.isBlackVipOn()) {
                vipIcon.visibility = View.VISIBLE
            }
        }
    }
}
