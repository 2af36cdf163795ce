package ipcservice;

import keeper.ServiceKeeperApi;

/**
 * Keeper of the services of one IPC key kind.
 */
public interface IpcServiceKeeperApi extends ServiceKeeperApi<IpcUniqueId, IpcService> {
}
