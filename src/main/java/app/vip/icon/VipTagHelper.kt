/*
 * Provides small membership helpers that never consult BlackVipSwitch. They turn a numeric type
 * plus user privilege into a "0" or "1" tag value, and narrow an interests type to one of the two
 * red enum values. They also draw the red badges as a right compound drawable on a TextView. The
 * mapping and drawing helpers compare raw Int codes against VipTypeEnum.type values.
 */
package app.vip.icon

import android.widget.TextView
import com.netease.cloudmusic.meta.virtual.UserPrivilege
import com.netease.cloudmusic.utils.dp2px
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.iot.base.vip.icon.MemberIconManager
import com.netease.iot.base.vip.meta.VipTypeEnum

class VipTagHelper {

    companion object VipTagImpl {

        /**
         * Returns "0" when vipType is 1, or when it is 2 and the user is not TV or SVIP; otherwise
         * "1". For example, 2 with isTvOrSvip true gives "1", and 0 gives "1".
         */
        @JvmStatic
        fun tagValueFor(vipType: Int, userPrivilege: UserPrivilege): String {
            return if (vipType == 1 || (vipType == 2 && !userPrivilege.isTvOrSvip)) {
                "0"
            } else "1"
        }

        /**
         * Only the red VIP and red plus codes map to an enum value; null or any other code yields
         * null.
         */
        @JvmStatic
        fun mapInterestsToVipType(interestsVipType: Int?): VipTypeEnum? {
            val vipType =
                if (interestsVipType == VipTypeEnum.CLOUD_MUSIC_RED_VIP.type || interestsVipType == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type) {
                    if (interestsVipType == VipTypeEnum.CLOUD_MUSIC_RED_VIP.type) {
                        VipTypeEnum.CLOUD_MUSIC_RED_VIP
                    } else if (interestsVipType == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type) {
                        VipTypeEnum.CLOUD_MUSIC_RED_PLUS
                    } else {
                        null
                    }
                } else {
                    null
                }
            return vipType
        }

        /**
         * Picks the limited-free or normal icon from sVipLimit, always at 16dp height. Black VIP
         * is 50.5dp or 35.5dp wide, and SVIP is 55.5dp or 39.5dp. Any other vipType leaves the
         * TextView's drawables unchanged.
         */
        @JvmStatic
        fun showVipIcon(vipType: Int?, sVipLimit: Boolean, vipIcon: TextView) {
            if (vipType == VipTypeEnum.CLOUD_MUSIC_RED_VIP.type) {
                if (sVipLimit) {
                    MemberIconManager.setMemberCompoundRightDrawable(
                        vipIcon,
                        MemberIconManager.getIconInfo(MemberIconManager.IconType.BLACK_VIP_LIMITFREE),
                        50.5f.dp2px(),
                        16.dp2pxInt()
                    )
                } else {
                    MemberIconManager.setMemberCompoundRightDrawable(
                        vipIcon,
                        MemberIconManager.getIconInfo(MemberIconManager.IconType.BLACK_VIP_NORMAL),
                        35.5f.dp2px(),
                        16.dp2pxInt()
                    )
                }
            } else if (vipType == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type) {
                if (sVipLimit) {
                    MemberIconManager.setMemberCompoundRightDrawable(
                        vipIcon,
                        MemberIconManager.getIconInfo(MemberIconManager.IconType.SVIP_LIMITFREE),
                        55.5f.dp2px(),
                        16.dp2pxInt()
                    )
                } else {
                    MemberIconManager.setMemberCompoundRightDrawable(
                        vipIcon,
                        MemberIconManager.getIconInfo(MemberIconManager.IconType.SVIP_NORMAL),
                        39.5f.dp2px(),
                        16.dp2pxInt()
                    )
                }
            }
        }
    }

}
