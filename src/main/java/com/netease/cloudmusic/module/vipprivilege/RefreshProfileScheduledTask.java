/*
 * Schedulable task whose execute refreshes the user profile for the action string given at
 * construction. refreshProfile fetches a list of objects and takes the first one only if it is a
 * Profile. It passes that profile on and reports whether one was obtained.
 */
package com.netease.cloudmusic.module.vipprivilege;

import com.netease.cloudmusic.h1.x.a_2;
import com.netease.cloudmusic.meta.Profile;

import java.util.List;

public class RefreshProfileScheduledTask extends a_2 {
    private static final long serialVersionUID = -1390058956949191633L;
    public static final String ACTION_KEY = "action_key";
    public static final String ACTION_VALUE = "action_value";

    public RefreshProfileScheduledTask(String action) {
        super(null, 2, 2, "1");
        // execute reads this field, so the action chosen here is the one every run uses.
        broadcastAction = action;
    }

    public static boolean refreshProfile(String action) {
        return refreshProfile(action, false);
    }

    private String broadcastAction;

    @Override
    public boolean execute() {
        return refreshProfile(broadcastAction);
    }

    /**
     * An empty result or a non-Profile first element yields false. The caught network exception is
     * printed and also yields false. Any other exception propagates to the caller.
     */
    public static boolean refreshProfile(String action, boolean varify) {
        Profile profile = null;
        try {
            List<Object> objects = com.netease.cloudmusic.i0.f.a_2.p0().k(varify, true, action, null);
            Object obj = objects.size() > 0 ? objects.get(0) : null;
            if (obj instanceof Profile) {
                profile = (Profile) obj;
            }
            if (profile != null) {
                com.netease.cloudmusic.r0.a_2.c().q(profile);
            }
        } catch (com.netease.cloudmusic.network.exception.h_2 e) {
            e.printStackTrace();
        }
        return profile != null;
    }

    @Override
    public String getTaskName() {
        return "RefreshProfileScheduledTask";
    }
}
