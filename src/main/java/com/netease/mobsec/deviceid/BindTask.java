/*
 * Runs one bind-and-read of the device-ID service on whichever thread executes it, discarding the
 * result and any exception.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;

public class BindTask implements Runnable {

    public final Context context;

    public BindTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // 只触发绑定，忽略返回值
        try {
            ServiceConnector.bindDeviceService(context);
        } catch (Exception ignore) {
        }
    }
}
