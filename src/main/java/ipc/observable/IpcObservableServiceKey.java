/*
 * Id for IPC observable services. The no-argument constructor leaves the name to BaseUniqueId's
 * default, and the String constructor passes the name through. getIdType always returns
 * IPC_OBSERVABLE_SERVICE_UNIQUE_ID.
 */
package ipc.observable;

import androidx.annotation.NonNull;

import ipcservice.IpcUniqueId;
import uniqueid.BaseUniqueId;
import uniqueid.UniqueIdType;

public class IpcObservableServiceKey<T> extends BaseUniqueId implements IpcUniqueId {

    public IpcObservableServiceKey() {
    }

    public IpcObservableServiceKey(@NonNull String name) {
        super(name);
    }

    @Override
    public UniqueIdType getIdType() {
        return UniqueIdType.IPC_OBSERVABLE_SERVICE_UNIQUE_ID;
    }
}
