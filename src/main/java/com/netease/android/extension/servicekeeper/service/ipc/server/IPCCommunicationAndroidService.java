/*
 * Android bound service whose onBind hands each client the same IPCServerBinder, created in the
 * constructor once per service instance. The static helpers bind and unbind a caller's
 * ServiceConnection to this service through an explicit class Intent. The other callbacks only log
 * debug details, such as the intent and the process id, and leave lifecycle behaviour to Service.
 */
package com.netease.android.extension.servicekeeper.service.ipc.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;

import androidx.annotation.Nullable;

import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCBinder;

import app.sdk.core.common.logging.Logger;

public class IPCCommunicationAndroidService extends Service {

    private static final String TAG = IPCCommunicationAndroidService.class.getSimpleName();

    /**
     * Builds an explicit Intent for this service class, so the bind targets only this component;
     * flag goes to Context.bindService unchanged.
     */
    public static void bindService(Context context, ServiceConnection serviceConnection, int flag) {
        Intent intent = new Intent(context, IPCCommunicationAndroidService.class);
        context.bindService(intent, serviceConnection, flag);// 绑定远程服务
    }

    public static void unbindService(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    private IPCBinder.IPCBinderStub binder;

    public IPCCommunicationAndroidService() {
        // The binder is made once per service instance, so all clients bound to that instance
        // share its client registry.
        binder = new IPCServerBinder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + TAG + "]onBind, intent: " + intent);
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + TAG + "]onBind, pid: " + Process.myPid());
        }

        return binder; // 返回Stub的实例
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + TAG + "]onRebind, intent: " + intent);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + TAG + "]onUnbind, intent: " + intent);
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + TAG + "]onUnbind, pid: " + Process.myPid());
        }
        // Returns the Service default, which asks for no onRebind call on later binds.
        return super.onUnbind(intent);
    }

}
