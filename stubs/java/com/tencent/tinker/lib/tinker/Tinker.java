// Stand-in for Tinker (hot-patch library, not served): patching is off on this host, and no patch is loaded.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class Tinker {
    private static Tinker sInstance;
    private final Context context;

    private Tinker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Needs no prior install here, whereas Tinker's with() throws until TinkerInstaller.install
     * has run.
     */
    public static synchronized Tinker with(Context context) {
        if (sInstance == null) {
            sInstance = new Tinker(context);
        }
        return sInstance;
    }

    public boolean isTinkerEnabled() {
        return false;
    }

    public boolean isTinkerLoaded() {
        return false;
    }

    public TinkerLoadResult getTinkerLoadResultIfPresent() {
        return null;
    }

    public boolean isMainProcess() {
        String name = android.app.Application.getProcessName();
        return name == null || name.equals(context.getPackageName());
    }

    public boolean isPatchProcess() {
        String name = android.app.Application.getProcessName();
        return name != null && name.endsWith(":patch");
    }
}
