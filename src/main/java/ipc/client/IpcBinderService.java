/*
 * Subclass of IpcServiceBase that only passes the required IpcClientKeeper to its parent
 * constructor and adds no behaviour of its own.
 */
package ipc.client;

import androidx.annotation.NonNull;

import ipcclient.IpcClientKeeper;
import ipcservice.IpcServiceBase;
import ipcservice.IpcServiceKeeperApi;

public class IpcBinderService extends IpcServiceBase implements IpcServiceKeeperApi {
    public IpcBinderService(@NonNull IpcClientKeeper ipcClientKeeper) {
        super(ipcClientKeeper);
    }
}
