/*
 * Declares a native hook that reports a network change as a status code and a type name, alongside
 * an enabled flag and the application context.
 */
package org.chromium.wow.apm.netstatus;

import android.content.Context;

import org.chromium.base.ContextUtils;

public class WowNetMonitorManager {

    private boolean enabled = true;

    private Context context = ContextUtils.getApplicationContext();

    private WowNetMonitorManager() {
    }

    public native void nativeOnNetChange(int netStatus, String netTypeName);
}
