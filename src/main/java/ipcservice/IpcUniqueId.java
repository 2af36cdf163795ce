package ipcservice;

import keeper.ServiceKeeperApi;
import uniqueid.UniqueIdentity;

/**
 * Key of a service that works through the IPC server.
 */
public interface IpcUniqueId<ServiceKeeper extends ServiceKeeperApi> extends UniqueIdentity<ServiceKeeper> {
}
