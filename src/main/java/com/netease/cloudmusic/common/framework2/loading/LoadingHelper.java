package com.netease.cloudmusic.common.framework2.loading;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The process's start-up progress: the permission step has run ({@link #initialize}), and the
 * deferred start-up work has run ({@link #setInitialized}), each once.
 */
public class LoadingHelper {
    private static volatile boolean sPermissionStepDone;
    private static volatile boolean sInitialized;

    /** Marks the permission step done: from now on device facts may be read. */
    public static void initialize() {
        sPermissionStepDone = true;
    }

    public static boolean isPermissionFlowPending() {
        return !sPermissionStepDone;
    }

    public static boolean isEnabled() {
        return sPermissionStepDone;
    }

    public static boolean isDisabled() {
        return !sPermissionStepDone;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setInitialized() {
        sInitialized = true;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
