/*
 * Server side of the IPC channel. It keeps, per skcName, the set of client binder wrappers that
 * attached, and it hands each send a snapshot of those sets, which a LockGroupItem then
 * dispatches. attach registers a client and links a death recipient, so a client whose process
 * dies is dropped from its set; detach removes a client and discards a set that becomes empty.
 * tryLock and release pass the pack to a LockManager and report its boolean through the callback.
 * Every change to the registry happens under the clientBinders monitor; only the debug logging
 * reads it without the lock.
 */
package com.netease.android.extension.servicekeeper.service.ipc.server;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.netease.android.extension.servicekeeper.service.ipc.server.group.LockGroup;
import com.netease.android.extension.servicekeeper.service.ipc.server.group.LockGroupItem;
import com.netease.android.extension.servicekeeper.service.ipc.server.lock.LockApi;
import com.netease.android.extension.servicekeeper.service.ipc.server.lock.LockManager;
import com.netease.android.extension.servicekeeper.service.ipc.tx.AttachCallback;
import com.netease.android.extension.servicekeeper.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCBinder;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;
import com.netease.android.extension.servicekeeper.service.ipc.tx.ResultCallback;
import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;

import app.function.ResultSupplier;
import app.function.ValueMapper;
import app.kit.common.core.lazy.LazyValue;
import app.sdk.core.common.logging.Logger;
import app.util.EmptyChecks;
import app.util.MapCompat;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class IPCServerBinder extends IPCBinder.IPCBinderStub {

    private static final String TAG = IPCServerBinder.class.getSimpleName();

    /**
     * Maps skcName to the wrappers attached under it. The sets are plain LinkedHashSets, so they
     * are touched only inside synchronized (clientBinders), and they keep insertion order for the
     * dispatch snapshots.
     */
    private final ConcurrentHashMap<String, Set<ClientBinderWrapper>> clientBinders = new ConcurrentHashMap<>();

    IPCServerBinder() {
        super();
    }

    @Override
    public void attach(SKCSerial skcSerial, final ClientBinderWrapper clientBinderWrapper, @Nullable AttachCallback callback) throws RemoteException {
        String skcName = skcSerial.getSkcName();
        final Set<ClientBinderWrapper> binders;
        synchronized (clientBinders) {
            binders = MapCompat.getOrCompute(clientBinders, skcName, new ValueMapper<String, Set<ClientBinderWrapper>>() {
                @Override
                public Set<ClientBinderWrapper> map(String key) {
                    return new LinkedHashSet<>();
                }
            });
            // A wrapper already in the set, as its equals judges it, makes attach fail with
            // SecurityException before any death link is made or any callback runs.
            if (!binders.add(clientBinderWrapper)) {// add返回true表示集合发生改变，否则为重复添加
                throw new SecurityException("[" + TAG + "]Duplicate skcSerial in multi binderWrapper !");
            }
        }
        // Linking happens outside the lock. If linkToDeath throws, for example because the client
        // binder is already dead, the wrapper is removed again and attach still finishes and calls
        // the callback.
        try {
            IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Logger.warn("[" + TAG + "]ClientBinder died, removed from subscribers! " + clientBinderWrapper);
                    synchronized (clientBinders) {
                        // Removes the wrapper from the set captured at attach time, not through
                        // the map. A set emptied here stays in the map, unlike in detach.
                        binders.remove(clientBinderWrapper);
                    }

                    try {
                        // Unlinks this recipient after the death has been handled; a failure here
                        // is only logged.
                        clientBinderWrapper.getBinder().unlinkToDeath(this, 0);
                    } catch (Throwable error) {
                        Logger.error("[" + TAG + "]ClientBinder died, unlinkToDeath error: ", error);
                    }
                }
            };
            clientBinderWrapper.getBinder().linkToDeath(deathRecipient, 0);

        } catch (Throwable error) {
            Logger.error("[" + TAG + "]attach, linkToDeath error: ", error);
            synchronized (clientBinders) {
                binders.remove(clientBinderWrapper);
            }
        }


        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + TAG + "]ipcServerBinder.attach, clientBinders(size: " + clientBinders.size() + "): " + clientBinders);
        }

        // The callback runs after the registration attempt whether or not the link succeeded.
        if (null != callback) {
            callback.onComplete();
        }
    }

    @Override
    public void detach(SKCSerial skcSerial, ClientBinderWrapper clientBinderWrapper, @Nullable AttachCallback callback) throws RemoteException {
        String skcName = skcSerial.getSkcName();
        synchronized (clientBinders) {
            // An unknown skcName or wrapper is ignored, and the callback still runs.
            Set<ClientBinderWrapper> binders = clientBinders.get(skcName);
            if (null != binders) {
                binders.remove(clientBinderWrapper);
                // Dropping the emptied set keeps only names that have at least one client in the
                // map; a later attach creates a fresh set.
                if (EmptyChecks.isEmptyCollection(binders)) {
                    clientBinders.remove(skcName);
                }
            }
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug("[" + TAG + "]ipcServerBinder.detach, clientBinders(size: " + clientBinders.size() + "): " + clientBinders);
        }

        if (null != callback) {
            callback.onComplete();
        }
    }

    @Override
    public void send(String pushSkcName, String skcName, IPCPack ipcPack) throws RemoteException {
        // Dispatch receives a copy of the whole map, taken under the lock, so targets are resolved
        // at send time from the registrations present then, and attach or detach can't change the
        // sets while it iterates.
        Map<String, Set<ClientBinderWrapper>> targets = new HashMap<>();
        synchronized (clientBinders) {
            for (Map.Entry<String, Set<ClientBinderWrapper>> entry : clientBinders.entrySet()) {
                targets.put(entry.getKey(), new LinkedHashSet<>(entry.getValue()));
            }
        }
        // pushSkcName, skcName and ipcPack go through unchanged, and the LockGroup chooses
        // receivers from targets.
        lockGroupPool.get().dispatch(targets, pushSkcName, skcName, ipcPack);
    }


    /**
     * Supplier for the LockApi behind tryLock and release; it builds a LockManager, whose lock
     * table lives in that instance.
     */
    private final LazyValue<LockApi> lockApiPool = new LazyValue<>(new ResultSupplier<LockApi>() {
        @Override
        public LockApi call() {
            return new LockManager();
        }
    });

    @Override
    public void tryLock(IPCPack ipcPack, ResultCallback resultCallback) throws RemoteException {
        // Any IllegalArgumentException from LockManager propagates before the callback. A null
        // callback still lets the lock attempt take effect; the caller just gets no answer.
        boolean b = lockApiPool.get().tryLock(ipcPack);
        if (null != resultCallback) {
            resultCallback.onResult(b);
        }
    }

    @Override
    public void release(IPCPack ipcPack, ResultCallback resultCallback) throws RemoteException {
        // A SecurityException from a non-owner unlock, or an IllegalArgumentException from
        // validation, propagates before the callback runs.
        boolean b = lockApiPool.get().release(ipcPack);
        if (null != resultCallback) {
            resultCallback.onResult(b);
        }
    }

    /**
     * Supplier for the dispatcher that send uses; it builds a LockGroupItem.
     */
    private final LazyValue<LockGroup> lockGroupPool = new LazyValue<>(new ResultSupplier<LockGroup>() {
        @Override
        public LockGroup call() {
            return new LockGroupItem();
        }
    });


}
