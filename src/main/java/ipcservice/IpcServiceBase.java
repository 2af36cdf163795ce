package ipcservice;

import androidx.annotation.NonNull;

import ipcclient.IpcClientKeeper;
import keeper.ServiceKeeper;

/**
 * IPC keeper: a registered service gets the IPC client as its keeper and receives the packs that
 * the client gets under its key.
 */
public class IpcServiceBase extends ServiceKeeper<IpcUniqueId, IpcService> implements IpcServiceKeeperApi {

    @NonNull
    protected final IpcClientKeeper ipcClientKeeper;

    public IpcServiceBase(@NonNull IpcClientKeeper ipcClientKeeper) {
        this.ipcClientKeeper = ipcClientKeeper;
    }

    @Override
    protected void onRegistered(@NonNull IpcService service) {
        if (service instanceof AbstractIpcService) {
            ((AbstractIpcService<?>) service).attachKeeper(ipcClientKeeper);
            ipcClientKeeper.addService(((AbstractIpcService<?>) service).getUniqueId(), service);
        }
    }

    @Override
    protected void onUnregistered(@NonNull IpcService service) {
        if (service instanceof AbstractIpcService) {
            ipcClientKeeper.removeService(((AbstractIpcService<?>) service).getUniqueId(), service);
            ((AbstractIpcService<?>) service).attachKeeper(null);
        }
    }
}
