/*
 * Publishes Parcelable values across processes and fans packs out to locally registered
 * subscribers. send wraps a value in an IPCPack and calls dispatch, which sends the pack through
 * the keeper's IPC server using this service's id type and name. If no server is reachable, or if
 * the send throws, the pack goes straight to onReceive so local subscribers still get it. The
 * subscribers set is the state shared between subscribe and onReceive.
 */
package ipc.observable;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCBinder;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;

import app.sdk.core.common.logging.Logger;
import ipc.error.IpcException;
import ipc.observable.subscriber.IpcSubscriber;
import syrivio.SyriVio;
import ipcservice.AbstractIpcService;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class IpcObservableService<Emit extends Parcelable, Subscriber extends IpcSubscriber<Emit>> extends AbstractIpcService<IpcObservableServiceKey<Emit>> implements SyriVio {
    private static final String TAG = "b";

    /**
     * The loop in onReceive iterates over a copy-on-write snapshot, so subscribers can be added
     * during delivery. A subscriber added mid-delivery misses that pass, and adding the same
     * subscriber twice leaves only one entry.
     */
    protected final Set<Subscriber> subscribers = Collections.synchronizedSet(new CopyOnWriteArraySet<Subscriber>());

    public IpcObservableService(@NonNull IpcObservableServiceKey<Emit> uniqueId) {
        super(uniqueId);
    }

    /**
     * Passes each pack's content and route to every subscriber in turn. An exception from one
     * subscriber stops delivery to the rest and propagates to the caller.
     */
    @Override
    public void onReceive(@NonNull IPCPack ipcPack) {
        for (IpcSubscriber subscriber : this.subscribers) {
            subscriber.onReceive(ipcPack.getContent(), ipcPack.getIpcRoute());
        }
    }

    /**
     * Returns true only when the pack went out through the IPC server; a local fallback delivery
     * returns false, and so does a logged IpcException. Example: with no server connected,
     * subscribers still receive the value and send returns false.
     */
    public boolean send(@Nullable Emit content) {
        try {
            return dispatch(new IPCPack<Emit>(content), true);
        } catch (IpcException e) {
            Logger.error("[IPCObservableService]sendOrDispatch error: ", e);
        }
        return false;
    }

    public boolean subscribe(@NonNull Subscriber subscriber) {
        return this.subscribers.add(subscriber);
    }

    /**
     * ignoreOrDispatch picks the failure policy. With true, the pack is delivered locally through
     * onReceive. With false, a throwing send returns false and a missing server throws
     * IpcException.
     */
    private boolean dispatch(@NonNull IPCPack<Emit> ipcPack, boolean ignoreOrDispatch) throws IpcException {
        String typeName;

        IPCBinder ipcServer = null;
        // ipcServer is assigned inside the condition, so the server is fetched once and both
        // keeper and server are null-checked before use.
        if (this.keeper != null && (ipcServer = this.keeper.getIpcServer()) != null) {
            // If attachRoute fails, the method returns false with no local delivery.
            if (!attachRoute(ipcPack)) {
                Logger.warn("[" + TAG + "]send fail. ipcPack: " + ipcPack);
                return false;
            }
            try {
                ipcServer.send(this.uniqueId.getIdType().name(), this.uniqueId.getName(), ipcPack);
                return true;
            } catch (Exception e) {
                typeName = ignoreOrDispatch ? "dispatch" : "ignore";
                Logger.error("[" + TAG + "]send fail[" + typeName + "]. ipcPack: " + ipcPack, e);
                if (!ignoreOrDispatch) {
                    return false;
                }
                onReceive(ipcPack);
                return false;
            }
        }
        typeName = ignoreOrDispatch ? "dispatch" : "ignore";
        Logger.warn("[" + TAG + "]send fail[" + typeName + "]. ipcClientBinder or IPCServer is null(IPC Server not connected).");
        // Without a server connection, deliver to local subscribers when dispatching is allowed
        if (!ignoreOrDispatch) {
            throw new IpcException("IPC Server is not connected !");
        }
        onReceive(ipcPack);
        return false;
    }
}
