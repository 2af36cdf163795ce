/*
 * Copies expiry times from the VipInfo entries of a VipInfoVo onto the matching fields of a
 * UserPrivilege. Each entry's field is picked by comparing its type code with VipTypeEnum codes.
 * refreshAll handles the full set of types, while refreshCoreExpiry updates only the TV and SVIP
 * expiry fields. Both do nothing when either argument is null or when the entry list is null or
 * empty. Entries are applied in list order, so a later entry that maps to the same field
 * overwrites an earlier one.
 */
package app.vip.blackswitch;

import com.netease.cloudmusic.meta.virtual.UserPrivilege;
import com.netease.iot.base.vip.meta.VipInfo;
import com.netease.iot.base.vip.meta.VipInfoVo;
import com.netease.iot.base.vip.meta.VipTypeEnum;

import java.util.Collection;

import kotlin.jvm.JvmStatic;

public final class VipPrivilegeUpdater {
    public static final VipPrivilegeUpdater INSTANCE = new VipPrivilegeUpdater();

    private VipPrivilegeUpdater() {}

    /**
     * Walks the entries once, and each entry updates at most one field: the first branch whose
     * type code matches. Entries with unlisted types are skipped. Both CAR_PACKAGE_VIP and
     * YIQI_CAR_VIP write the car expiry, so when both appear, the one later in the list wins.
     */
    @JvmStatic
    public static final void refreshAll(VipInfoVo vipInfoVo, UserPrivilege userPrivilege) {
        VipInfoVo vip;
        if (userPrivilege != null && (vip = vipInfoVo) != null) {
            Collection vipInfoList = vip.getVipInfo();
            if (vipInfoList != null && !vipInfoList.isEmpty()) {
                for (VipInfo vipInfoItem : vipInfoVo.getVipInfo()) {
                    String message = "refreshAll " + vipInfoItem.getType() + " item time  --- " + vipInfoItem.getExpireTime();
                    boolean isVip = (vipInfoItem.getType() == VipTypeEnum.TV_VIP.getType());

                    if (isVip) {
                        userPrivilege.setTvExpireTime(vipInfoItem.getExpireTime());
                    } else if (vipInfoItem.getType() == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.getType()) {
                        userPrivilege.setSvipExpireTime(vipInfoItem.getExpireTime());
                    } else if (vipInfoItem.getType() == VipTypeEnum.CAR_PACKAGE_VIP.getType()) {
                        userPrivilege.setCarExpireTime(vipInfoItem.getExpireTime());
                    } else if (vipInfoItem.getType() == VipTypeEnum.CLOUD_MUSIC_RED_VIP.getType()) {
                        userPrivilege.setBlackExpireTime(vipInfoItem.getExpireTime());
                    } else if (vipInfoItem.getType() == VipTypeEnum.VOICE_BOX_VIP.getType()) {
                        userPrivilege.setSoundBoxExpireTime(vipInfoItem.getExpireTime());
                    } else if (vipInfoItem.getType() == VipTypeEnum.YIQI_CAR_VIP.getType()) {
                        userPrivilege.setCarExpireTime(vipInfoItem.getExpireTime());
                    } else if (vipInfoItem.getType() == VipTypeEnum.TALENT_VIP.getType() || vipInfoItem.getType() == VipTypeEnum.WATCH_VIP.getType()) {
                        userPrivilege.setWatchMusicExpireTime(vipInfoItem.getExpireTime());
                    } else if (vipInfoItem.getType() == VipTypeEnum.TALENT_STORY_VIP.getType()) {
                        userPrivilege.setWatchStoryExpireTime(vipInfoItem.getExpireTime());
                    } else if (vipInfoItem.getType() == VipTypeEnum.ALBUM_VIP.getType()) {
                        userPrivilege.setAlbumExpireTime(vipInfoItem.getExpireTime());
                    }
                }
            }
        }
    }

    /**
     * Same walk as refreshAll but limited to the TV and SVIP expiry times, so car, watch, album
     * and the other fields keep their current values.
     */
    @JvmStatic
    public static final void refreshCoreExpiry(VipInfoVo vipInfoVo, UserPrivilege userPrivilege) {
        VipInfoVo vip;
        if (userPrivilege != null && (vip = vipInfoVo) != null) {
            Collection vipInfoList = vip.getVipInfo();
            if (vipInfoList != null && !vipInfoList.isEmpty()) {
                for (VipInfo vipInfoItem : vipInfoVo.getVipInfo()) {
                    if (vipInfoItem.getType() == VipTypeEnum.TV_VIP.getType()) {
                        userPrivilege.setTvExpireTime(vipInfoItem.getExpireTime());
                    } else if (vipInfoItem.getType() == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.getType()) {
                        userPrivilege.setSvipExpireTime(vipInfoItem.getExpireTime());
                    }
                }
            }
        }
    }
}
