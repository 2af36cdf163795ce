/*
 * SdkException subtype that carries only a message, thrown by the IPC dispatch code.
 */
package ipc.error;

import app.cache.error.SdkException;

public class IpcException extends SdkException {
    public IpcException(String msg) {
        super(msg);
    }
}
