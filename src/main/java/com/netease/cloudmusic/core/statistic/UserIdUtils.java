/*
 * Reads the session's string user id and substitutes "0" when it is empty; "0" is also the value
 * the default-user checks test for.
 */
package com.netease.cloudmusic.core.statistic;

import android.text.TextUtils;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;

public class UserIdUtils {
    public static String getUserId() {
        String userId = ServiceFacade.get(ISession.class).getStrUserId();
        // Null or empty becomes "0", so a returned id is never empty.
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        return userId;
    }

    public static boolean isDefaultUserId(String userId) {
        return "0".equals(userId);
    }
    public static boolean isDefaultUser() {
        return isDefaultUserId(getUserId());
    }
}
