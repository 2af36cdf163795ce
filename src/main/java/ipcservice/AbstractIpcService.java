package ipcservice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;

import ipcclient.IpcClientKeeper;
import service.AbstractService;

/**
 * IPC service; keeper is the IPC client while the service is registered, else null.
 */
public abstract class AbstractIpcService<Key extends IpcUniqueId> extends AbstractService<Key> implements IpcService {

    @Nullable
    protected volatile IpcClientKeeper keeper;

    public AbstractIpcService(@NonNull Key uniqueId) {
        super(uniqueId);
    }

    void attachKeeper(@Nullable IpcClientKeeper keeper) {
        this.keeper = keeper;
    }

    @Override
    public void onReceive(@NonNull IPCPack ipcPack) {
    }

    /**
     * Stamps the pack with this process' route; false when there is no client to send from.
     */
    protected boolean attachRoute(@NonNull IPCPack ipcPack) {
        IpcClientKeeper clientKeeper = this.keeper;
        return clientKeeper != null && clientKeeper.attachRoute(ipcPack);
    }
}
