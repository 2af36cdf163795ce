package ipcclient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCBinder;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;

import ipcservice.IpcService;
import uniqueid.UniqueIdentity;

/**
 * This process' side of the IPC server: the server binder once connected, and the services that
 * receive what the server delivers.
 */
public interface IpcClientKeeper {

    @Nullable
    IPCBinder getIpcServer();

    boolean attachRoute(@NonNull IPCPack ipcPack);

    void addService(@NonNull UniqueIdentity<?> uniqueId, @NonNull IpcService service);

    void removeService(@NonNull UniqueIdentity<?> uniqueId, @NonNull IpcService service);

    void destroy();
}
