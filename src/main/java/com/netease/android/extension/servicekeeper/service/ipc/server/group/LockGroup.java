package com.netease.android.extension.servicekeeper.service.ipc.server.group;

import com.netease.android.extension.servicekeeper.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;

import java.util.Map;
import java.util.Set;

/**
 * Hands a pack sent to the server on to the attached clients.
 */
public interface LockGroup {

    void dispatch(Map<String, Set<ClientBinderWrapper>> clientBinders, String pushSkcName, String skcName, IPCPack ipcPack);
}
