/*
 * Connects this process to an IPC server service and routes the packs it receives to locally
 * registered services. init binds once. When the connection arrives, the server is asked to attach
 * this process's serial with a client binder wrapper, and only then is the server published and
 * listeners told onBind. The server later calls send on that binder, which finds the target
 * service by a "type/name" key built the same way addService builds it. destroy detaches, unbinds,
 * tells listeners onUnbind and clears the registrations.
 */
package ipcclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.extension.servicekeeper.service.ipc.server.IPCCommunicationAndroidService;
import com.netease.android.extension.servicekeeper.service.ipc.tx.AttachCallback;
import com.netease.android.extension.servicekeeper.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCBinder;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCRoute;
import com.netease.android.extension.servicekeeper.service.ipc.tx.ResultCallback;
import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.sdk.core.common.logging.Logger;
import ipc.callback.IpcCallback;
import ipcservice.IpcService;
import uniqueid.UniqueIdentity;

/**
 * Binds the IPC server service, attaches this process under its serial and hands each pack the
 * server sends here to the service registered under the pack's key.
 */
public class IpcClientBinder implements IpcClientKeeper {

    private static final String TAG = "IpcClientBinder";

    private final Context context;
    private final SKCSerial serial;
    private final CopyOnWriteArrayList<IpcCallback> listeners = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<String, IpcService> services = new ConcurrentHashMap<>();
    /**
     * Volatile because connection callbacks write it while other threads read it through
     * getIpcServer; it is null before attach succeeds and after a disconnect or destroy.
     */
    private volatile IPCBinder ipcServer;
    /**
     * Read and written only inside the synchronized init and destroy, so binding happens at most
     * once until destroy resets it.
     */
    private boolean bound;

    /** Binder the server calls back on: send() delivers a pack to this process. */
    private final IPCBinder.IPCBinderStub clientBinder = new IPCBinder.IPCBinderStub() {
        @Override
        public void attach(SKCSerial skcSerial, ClientBinderWrapper wrapper, AttachCallback callback) {
        }

        @Override
        public void detach(SKCSerial skcSerial, ClientBinderWrapper wrapper, AttachCallback callback) {
        }

        @Override
        public void send(String pushSkcName, String skcName, IPCPack ipcPack) {
            // The two names form the same key addService stores under, so key("A","b") looks up
            // "A/b"; packs for unregistered keys, and null packs, are dropped silently.
            IpcService service = services.get(key(pushSkcName, skcName));
            if (service != null && ipcPack != null) {
                service.onReceive(ipcPack);
            }
        }

        @Override
        public void tryLock(IPCPack ipcPack, ResultCallback resultCallback) {
        }

        @Override
        public void release(IPCPack ipcPack, ResultCallback resultCallback) {
        }
    };

    /**
     * The same wrapper object goes to both attach and detach, so the server sees one client binder
     * for this process.
     */
    private final ClientBinderWrapper wrapper = new ClientBinderWrapper(clientBinder);

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IPCBinder server = IPCBinder.IPCBinderStub.asInterface(service);
            try {
                // ipcServer is set only after attach returns, so getIpcServer stays null when
                // attach throws.
                server.attach(serial, wrapper, null);
                ipcServer = server;
                for (IpcCallback listener : listeners) {
                    listener.onBind();
                }
            } catch (RemoteException e) {
                Logger.error("[" + TAG + "]attach error: ", e);
                // On failure the server is not kept, and listeners get onError instead of onBind.
                for (IpcCallback listener : listeners) {
                    listener.onError();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true here, so a later init does not bind again after a disconnect.
            ipcServer = null;
            for (IpcCallback listener : listeners) {
                listener.onDisconnect();
            }
        }
    };

    public IpcClientBinder(@NonNull Context context, @NonNull SKCSerial serial) {
        this.context = context;
        this.serial = serial;
    }

    private static String key(String typeName, String name) {
        return typeName + "/" + name;
    }

    public void addListener(@NonNull IpcCallback listener) {
        // addIfAbsent stops a listener that is added twice from being notified twice.
        listeners.addIfAbsent(listener);
    }

    public synchronized void init() {
        if (!bound) {
            // BIND_AUTO_CREATE asks the system to create the server service if it is not already
            // running.
            IPCCommunicationAndroidService.bindService(context, connection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
    }

    @Nullable
    @Override
    public IPCBinder getIpcServer() {
        return ipcServer;
    }

    @Override
    public boolean attachRoute(@NonNull IPCPack ipcPack) {
        // Each pack is stamped with this process's serial and an empty bundle, replacing any
        // earlier route, and the method always reports success.
        ipcPack.setIpcRoute(new IPCRoute(serial, new Bundle()));
        return true;
    }

    @Override
    public void addService(@NonNull UniqueIdentity<?> uniqueId, @NonNull IpcService service) {
        // An id with the same type name and name replaces the service registered before it.
        services.put(key(uniqueId.getIdType().name(), uniqueId.getName()), service);
    }

    @Override
    public void removeService(@NonNull UniqueIdentity<?> uniqueId, @NonNull IpcService service) {
        // The two-argument remove deletes the entry only while the key still maps to this very
        // service, so a newer registration under the same key survives.
        services.remove(key(uniqueId.getIdType().name(), uniqueId.getName()), service);
    }

    @Override
    public synchronized void destroy() {
        // The server is read and cleared first, so getIpcServer stops returning it before detach
        // runs.
        IPCBinder server = ipcServer;
        ipcServer = null;
        if (server != null) {
            try {
                server.detach(serial, wrapper, null);
            } catch (RemoteException e) {
                Logger.error("[" + TAG + "]detach error: ", e);
            }
        }
        // onUnbind is sent only when init had bound; a destroy before init just clears the
        // services.
        if (bound) {
            IPCCommunicationAndroidService.unbindService(context, connection);
            bound = false;
            for (IpcCallback listener : listeners) {
                listener.onUnbind();
            }
        }
        // Registrations are cleared even when detach failed, so services must be added again after
        // a new init.
        services.clear();
    }
}
