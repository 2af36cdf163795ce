/*
 * Unique id for IPC services, typed to IpcBinderService; the given string is passed to
 * BaseUniqueId, and getIdType always reports IPC_LOCK_UNIQUE_ID for these keys.
 */
package ipc.client;

import androidx.annotation.NonNull;

import ipcservice.IpcUniqueId;
import uniqueid.BaseUniqueId;
import uniqueid.UniqueIdType;

public class IpcServiceKey extends BaseUniqueId<IpcBinderService> implements IpcUniqueId<IpcBinderService> {
    public IpcServiceKey(@NonNull String uniqueId) {
        super(uniqueId);
    }

    @Override
    public UniqueIdType getIdType() {
        return UniqueIdType.IPC_LOCK_UNIQUE_ID;
    }
}
