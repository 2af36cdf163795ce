/*
 * IPC service identified by an IpcServiceKey; the constructor hands the key to AbstractIpcService
 * and adds nothing else.
 */
package ipc.client;

import androidx.annotation.NonNull;

import ipcservice.AbstractIpcService;
import ipcservice.IpcService;

public class IpcClientService extends AbstractIpcService<IpcServiceKey> implements IpcService {
    public IpcClientService(@NonNull IpcServiceKey id) {
        super(id);
    }
}
