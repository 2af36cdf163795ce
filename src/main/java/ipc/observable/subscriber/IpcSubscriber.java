/*
 * Receiver of IPC-delivered content, given the payload together with the IPCRoute that came with
 * it.
 */
package ipc.observable.subscriber;

import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCRoute;

public interface IpcSubscriber<Emit> {
    void onReceive(Emit content, IPCRoute ipcRoute);
}
