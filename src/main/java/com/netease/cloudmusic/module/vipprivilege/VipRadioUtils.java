/*
 * Classifies radios, programs, radio items and generic radios as VIP-only or fee content, for tags
 * and playback. Each check tests the item's type in turn and asks that type. Some results also
 * depend on the session's VIP state or on a cookie being present.
 */
package com.netease.cloudmusic.module.vipprivilege;

import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.meta.GenericRadio;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.Radio;
import com.netease.cloudmusic.meta.virtual.profile.RadioItem;
import com.netease.cloudmusic.session2.SessionManager;

/**
 * 电台会员相关判断
 */
public class VipRadioUtils {

    /**
     * VIP节目可播放
     */
    public static boolean isVipOnlyPlayable(Radio radio) {
        // Throws on a null radio; isVipFree adds the null guard.
        return radio.isVipOnlyType() && SessionManager.getInstance().isTvWhateverVip2();
    }

    /** A radio that is free to play for the current VIP user. */
    public static boolean isVipFree(Radio radio) {
        return radio != null && isVipOnlyPlayable(radio);
    }

    public static boolean isVipOnlyVisible(Radio radio) {
        // A VIP-only radio is visible when a cookie is present or the user is not VIP, so for a
        // VIP user without the cookie it is hidden.
        return (ErrorHandler.hasMusicACookie() || !SessionManager.getInstance().isTvWhateverVip2()) && radio.isVipOnlyType();
    }

    /**
     * Fee items always get the tag, even a program of fee type 5.
     */
    public static boolean needsVipTag(Object item) {
        if (isFeeItem(item)) {
            return true;
        }
        boolean isVip = isVipItem(item);
        // 付费类型为5的节目不展示VIP标签
        if (isVip && item instanceof Program && ((Program) item).getProgramFeeType() == 5) {
            return false;
        }
        return isVip;
    }

    /**
     * Types are tested in order; null or any other type gives false.
     */
    public static boolean isFeeItem(Object item) {
        if (item instanceof Program) {
            return ((Program) item).needShowFeeTag();
        } else if (item instanceof Radio) {
            return ((Radio) item).isFeeRadio();
        } else if (item instanceof RadioItem) {
            return ((RadioItem) item).isFeeType();
        } else if (item instanceof GenericRadio) {
            return ((GenericRadio) item).getFeeType() > 0;
        }
        return false;
    }

    public static boolean isVipItem(Object item) {
        if (item instanceof Radio) {
            return ((Radio) item).isVipOnlyType();
        } else if (item instanceof Program) {
            // A program counts as VIP through its radio, and one without a radio does not.
            Radio radio = ((Program) item).getRadio();
            return radio != null && radio.isVipOnlyType();
        } else if (item instanceof RadioItem) {
            return ((RadioItem) item).isVipType();
        } else if (item instanceof GenericRadio) {
            return ((GenericRadio) item).isVipOnlyType();
        } else {
            return false;
        }
    }

}
