package com.netease.android.extension.servicekeeper.service.ipc.server.lock;

import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;

/**
 * Cross-process locks taken and released through the IPC server; true when the call succeeded.
 */
public interface LockApi {

    boolean tryLock(IPCPack ipcPack);

    boolean release(IPCPack ipcPack);
}
