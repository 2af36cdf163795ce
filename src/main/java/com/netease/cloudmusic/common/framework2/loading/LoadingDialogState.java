package com.netease.cloudmusic.common.framework2.loading;

import com.netease.cloudmusic.utils.CommonPreferenceUtils;

/**
 * The state of the launcher's privacy dialog. Until the user agrees to it on the first open, the
 * application defers its start-up work, reporting and device ids; the launcher stores the answer
 * as "firstOpenApp" = false in the TV preferences.
 */
public class LoadingDialogState {
    /** The user agreed in this launch's dialog; the stored flag follows once the launcher reaches home. */
    private static volatile boolean sAgreed;

    public static void setPrivacyAgreed() {
        sAgreed = true;
    }

    public static boolean isPrivacyConfirmed() {
        return sAgreed || !CommonPreferenceUtils.getPreferences("com.netease.cloudmusic.tv.preferences", true).getBoolean("firstOpenApp", true);
    }

    /** The application may run its start-up work from onCreate. */
    public static boolean canLoad() {
        return isPrivacyConfirmed();
    }

    /** The dialog is (still) to be shown. */
    public static boolean isShowing() {
        return !isPrivacyConfirmed();
    }

    public static boolean isActive() {
        return isPrivacyConfirmed();
    }

    public static boolean isAvailable() {
        return isPrivacyConfirmed();
    }

    public static boolean isEnabled() {
        return isPrivacyConfirmed();
    }

    public static boolean isReady() {
        return isPrivacyConfirmed();
    }
}
