/*
 * Keeps one lazily built keeper per UniqueIdType and sends service registration, proxy lookups and
 * observable subscriptions to the keeper for the given key's id type. init() fills the map with
 * five suppliers, and each keeper is created, given this object as listener and initialised on its
 * first lookup. The two IPC keepers share one binder from controllerHolder, which is also built on
 * first use. destroy() tears down only the keepers and the binder that were actually created, and
 * init() must run again before lookups succeed. The find methods return null for an unknown type,
 * while the get methods throw ServiceStateException.
 */
package app.service.controller;

import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.function.ResultSupplier;
import app.kit.common.core.lazy.LazyValue;
import app.sdk.core.common.logging.Logger;
import exception.DuplicateServiceException;
import exception.ServiceNotFoundException;
import exception.ServiceStateException;
import app.kit.common.core.service.impl.BaseService;
import ipc.callback.IpcCallback;
import ipcclient.IpcClientBinder;
import ipcclient.IpcClientKeeper;
import ipc.client.IpcBinderService;
import ipc.observable.IpcDispatchService;
import observable.service.ObservableServiceKey;
import observable.service.ObservableServiceManager;
import observable.service.ObservableServiceRegistry;
import observable.subscriber.ObservableSubscriber;
import proxy.service.ProxyServiceKey;
import proxy.service.ProxyServiceManager;
import proxy.service.ProxyServiceRegistry;
import registry.ServiceRegistrar;
import keeper.ServiceKeeperApi;
import uniqueid.UniqueIdType;
import uniqueid.UniqueIdentity;
import app.util.EmptyChecks;
import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能描述：管理不同的Service，每个模块都有一个SerivceKeeper
 */
public class ServiceKeeperController implements ServiceController, IpcCallback {

    /**
     * Application context taken in the constructor and used to build the IPC binder.
     */
    @NonNull
    private Context appContext;

    /**
     * Built on the first get(): the binder gets this controller as listener before init() runs,
     * and that same instance then backs both IPC keepers until destroy() clears it.
     */
    private final LazyValue<IpcClientKeeper> controllerHolder = new LazyValue<>(new ResultSupplier<IpcClientKeeper>() {
        @Override
        public IpcClientKeeper call() {
            IpcClientBinder binder = new IpcClientBinder(appContext, serial);
            binder.addListener(ServiceKeeperController.this);
            binder.init();
            return binder;
        }
    });

    @NonNull
    private SKCSerial serial; // SDK的一些标识，包含sdk包名，这个SDKService代表的业务；

    /**
     * Each entry wraps a keeper that is built only on its first get(); a missing key means the
     * type was never registered or the map was cleared.
     */
    private ConcurrentHashMap<UniqueIdType, LazyValue<ServiceKeeperApi>> keeperMap = new ConcurrentHashMap<>();

    public ServiceKeeperController(@NonNull Context context, @NonNull String functionName) {
        // The serial carries the package name, the given function name and the current process id.
        this(context, new SKCSerial(context.getPackageName(), functionName, Process.myPid()));
    }

    private ServiceKeeperController(@NonNull Context context, @NonNull SKCSerial serial) {
        this.appContext = context.getApplicationContext();
        this.serial = serial;
    }

    @Nullable
    public <ServiceKeeper extends ServiceKeeperApi> ServiceKeeper findKeeper(@NonNull UniqueIdentity<ServiceKeeper> uniqueId) {
        return this.findKeeperById(uniqueId.getIdType());
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <ServiceKeeper extends ServiceKeeperApi> ServiceKeeper findKeeperById(@NonNull UniqueIdType idType) {
        // Absent before init() and after destroy(); otherwise get() builds the keeper if needed,
        // and the cast is unchecked, so the caller's type must match the registered keeper.
        LazyValue<ServiceKeeperApi> keeper = this.keeperMap.get(idType);
        if (null == keeper) {
            return null;
        }

        return (ServiceKeeper) keeper.get();
    }

    /**
     * Wraps the supplier so the keeper is built, given this controller as listener and initialised
     * once, on first access; a later call with the same type replaces the entry.
     */
    protected void registerKeeper(@NonNull UniqueIdType idType, @NonNull final ResultSupplier<ServiceKeeperApi> supplier) {

        this.keeperMap.put(idType, new LazyValue<>(new ResultSupplier<ServiceKeeperApi>() {
            @Override
            public ServiceKeeperApi call() {
                ServiceKeeperApi keeper = supplier.call();
                keeper.setListener(ServiceKeeperController.this);
                keeper.init();
                return keeper;
            }
        }));
    }

    @Override
    public <ServiceTick extends BaseService> ServiceTick execute(@NonNull ServiceTick module) throws DuplicateServiceException {
        // The keeper is chosen by the module's id type; an unregistered type throws
        // ServiceStateException before register() is reached.
        return this.getKeeper(module.getUniqueId()).register(module);
    }

    @Override
    public void init() {
        // Starts from an empty map, so calling init() again drops the existing entries and
        // registers the five suppliers fresh.
        this.keeperMap.clear();

        this.registerKeeper(UniqueIdType.STARTER_SERVICE_UNIQUE_ID,
                new ResultSupplier<ServiceKeeperApi>() {
                    @Override
                    public ServiceKeeperApi call() {
                        return new ServiceRegistrar();
                    }
                }
        );

        this.registerKeeper(UniqueIdType.PROXY_SERVICE_UNIQUE_ID,
                new ResultSupplier<ServiceKeeperApi>() {
                    @Override
                    public ServiceKeeperApi call() {
                        return new ProxyServiceRegistry();
                    }
                }
        );

        this.registerKeeper(UniqueIdType.OBSERVABLE_SERVICE_UNIQUE_ID,
                new ResultSupplier<ServiceKeeperApi>() {
                    @Override
                    public ServiceKeeperApi call() {
                        return new ObservableServiceRegistry();
                    }
                }
        );

        this.registerKeeper(UniqueIdType.IPC_OBSERVABLE_SERVICE_UNIQUE_ID,
                new ResultSupplier<ServiceKeeperApi>() {
                    @Override
                    public ServiceKeeperApi call() {
                        // The IPC keepers call controllerHolder.get() only inside their suppliers,
                        // so the binder is created when one of them is first looked up.
                        return new IpcDispatchService(controllerHolder.get());
                    }
                }
        );

        this.registerKeeper(UniqueIdType.IPC_LOCK_UNIQUE_ID,
                new ResultSupplier<ServiceKeeperApi>() {
                    @Override
                    public ServiceKeeperApi call() {
                        return new IpcBinderService(controllerHolder.get());
                    }
                }
        );
    }

    @Override
    public void destroy() {
        // Only keepers that were already built are destroyed; calling get() on an unbuilt one here
        // would create it just to destroy it.
        if (!EmptyChecks.isEmptyMap(keeperMap)) {
            Iterator<Entry<UniqueIdType, LazyValue<ServiceKeeperApi>>> iterator = this.keeperMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<UniqueIdType, LazyValue<ServiceKeeperApi>> entry = iterator.next();
                LazyValue<ServiceKeeperApi> serviceKeeper = entry.getValue();

                // A failure in one keeper is logged with its type, and the loop moves on to the
                // rest.
                try {
                    if (!serviceKeeper.isEmpty()) {
                        serviceKeeper.get().destroy();
                    }
                } catch (Throwable t) {
                    Logger.error("[ServiceKeeperController]cleanAll, error service unique id type[" + entry.getKey() + "]: ", t);
                }
            }
            this.keeperMap.clear();
        }

        // Cleared after destroy so the next IPC keeper to be built gets a fresh binder.
        if (!this.controllerHolder.isEmpty()) {
            this.controllerHolder.get().destroy();
            this.controllerHolder.clear();
        }
    }

    @Override
    public <ServiceTick extends BaseService> ServiceTick post(@NonNull ServiceTick module) {
        // Mirrors execute(): the keeper is chosen the same way, and an unknown type throws the
        // same ServiceStateException.
        return this.getKeeper(module.getUniqueId()).unregister(module);
    }

    @Nullable
    @Override
    public <T> T obtainProxyOrNull(@NonNull ProxyServiceKey<T> serviceKey) {
        ProxyServiceManager keeper = this.findKeeper(serviceKey);
        // Returns null when the key's type has no keeper, without throwing.
        return null == keeper ? null : keeper.obtainProxyOrNull(serviceKey);
    }

    @Override
    public <Emit> boolean unsubscribeOrFalse(@NonNull ObservableServiceKey<Emit> key, @NonNull ObservableSubscriber<Emit> subscriber) {
        ObservableServiceManager keeper = this.findKeeper(key);
        // Short-circuits to false when the type has no keeper.
        return null != keeper && keeper.unsubscribeOrFalse(key, subscriber);
    }

    @Override
    public <Emit> boolean subscribeOrFalse(@NonNull ObservableServiceKey<Emit> key, @NonNull ObservableSubscriber<Emit> subscriber) {
        ObservableServiceManager keeper = this.findKeeper(key);
        return null != keeper && keeper.subscribeOrFalse(key, subscriber);
    }

    @Override
    public <Emit> boolean subscribe(@NonNull ObservableServiceKey<Emit> key, @NonNull ObservableSubscriber<Emit> subscriber)
            throws ServiceNotFoundException {
        // Unlike subscribeOrFalse, a missing keeper type throws ServiceStateException here.
        ObservableServiceManager keeper = this.getKeeperForKey(key);
        return keeper.subscribe(key, subscriber);
    }

    @NonNull
    @Override
    public <T> T obtainProxy(@NonNull ProxyServiceKey<T> serviceKey) throws ServiceNotFoundException {
        // An unknown type throws ServiceStateException here; ServiceNotFoundException can only
        // come from the keeper's obtainProxy.
        ProxyServiceManager keeper = this.getKeeperForKey(serviceKey);
        return keeper.obtainProxy(serviceKey);
    }

    @Deprecated
    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public BaseService getService(@NonNull UniqueIdentity uniqueIdentity) {
        ServiceKeeperApi keeper = this.findKeeperById(uniqueIdentity.getIdType());
        // Null when the type is unknown or the keeper finds nothing; otherwise the result is cast
        // to BaseService.
        return null == keeper ? null : (BaseService) keeper.findService(uniqueIdentity);
    }

    @NonNull
    public <ServiceKeeper extends ServiceKeeperApi> ServiceKeeper getKeeper(@NonNull UniqueIdentity<ServiceKeeper> uniqueId) {
        return this.getKeeperById(uniqueId.getIdType());
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public <ServiceKeeper extends ServiceKeeperApi> ServiceKeeper getKeeperById(@NonNull UniqueIdType idType) {

        // Same lookup as findKeeperById, but it throws instead of returning null.
        LazyValue<ServiceKeeperApi> keeper = this.keeperMap.get(idType);
        if (null == keeper) {
            throw new ServiceStateException("[ServiceKeeperController]getServiceKeeper, ServiceKeeper not found with UniqueId type "
                    + idType);
        }

        return (ServiceKeeper) keeper.get();
    }

    @NonNull
    public <ServiceKeeper extends ServiceKeeperApi> ServiceKeeper getKeeperForKey(@NonNull UniqueIdentity<ServiceKeeper> uniqueId) {
        // Gives the same result as getKeeper, since both delegate to getKeeperById.
        return this.getKeeperById(uniqueId.getIdType());
    }

    /**
     * IPC callbacks from the binder arrive here and are ignored.
     */
    @Override
    public void onBind() {
    }

    @Override
    public void onUnbind() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onError() {
    }
}
