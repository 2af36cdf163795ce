package com.netease.mobsec.deviceid;

import android.content.Context;

/** Asks the id service again after the id was read from the global settings, so they stay current. */
public class IdRefreshTask implements Runnable {
    private final Context context;

    public IdRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        GlobalSettingsIdProvider.queryIdInfo(context);
    }
}
