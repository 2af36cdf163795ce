package com.netease.cloudmusic.vip;

import com.netease.cloudmusic.session2.SessionManager;

/**
 * The membership type code of the signed-in user, as the logs carry it.
 */
public final class VipTypeCodes {
    private VipTypeCodes() {
    }

    public static int getVipTypeCode() {
        return SessionManager.getInstance().getUserPrivilege().getVipType();
    }
}
