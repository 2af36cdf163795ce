package com.netease.android.extension.servicekeeper.service.ipc.server.group;

import android.os.RemoteException;

import com.netease.android.extension.servicekeeper.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCBinder;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;

import java.util.Map;
import java.util.Set;

import app.sdk.core.common.logging.Logger;

/**
 * Sends the pack to every attached client binder; each client passes it to the service registered
 * under the pack's key. A client that fails is logged and skipped.
 */
public class LockGroupItem implements LockGroup {

    @Override
    public void dispatch(Map<String, Set<ClientBinderWrapper>> clientBinders, String pushSkcName, String skcName, IPCPack ipcPack) {
        for (Set<ClientBinderWrapper> binders : clientBinders.values()) {
            for (ClientBinderWrapper wrapper : binders) {
                try {
                    IPCBinder.IPCBinderStub.asInterface(wrapper.getBinder()).send(pushSkcName, skcName, ipcPack);
                } catch (RemoteException | RuntimeException e) {
                    Logger.error("[LockGroupItem]dispatch error, client: " + wrapper, e);
                }
            }
        }
    }
}
