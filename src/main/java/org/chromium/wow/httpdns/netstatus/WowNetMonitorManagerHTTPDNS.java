/*
 * Holds an enabled flag that starts true and the application context, and declares a native
 * callback taking an int and a string; the private constructor leaves creation to code inside the
 * class.
 */
package org.chromium.wow.httpdns.netstatus;

import android.content.Context;

import org.chromium.base.ContextUtils;

public class WowNetMonitorManagerHTTPDNS {

    private boolean enabled = true;
    private Context context = ContextUtils.getApplicationContext();

    private WowNetMonitorManagerHTTPDNS() {
    }

    public native void nativeOnNetChange(int i, String str);
}
