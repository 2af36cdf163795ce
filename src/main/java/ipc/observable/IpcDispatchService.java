/*
 * Subclass of IpcServiceBase that only passes the required IpcClientKeeper to its parent
 * constructor, with no behaviour added here.
 */
package ipc.observable;

import androidx.annotation.NonNull;

import ipcclient.IpcClientKeeper;
import ipcservice.IpcServiceBase;
import ipcservice.IpcServiceKeeperApi;

public class IpcDispatchService extends IpcServiceBase implements IpcServiceKeeperApi {
    public IpcDispatchService(@NonNull IpcClientKeeper ipcClientKeeper) {
        super(ipcClientKeeper);
    }

}
