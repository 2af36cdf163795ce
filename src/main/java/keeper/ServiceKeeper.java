package keeper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

import app.kit.common.core.service.impl.BaseService;
import exception.DuplicateServiceException;
import exception.ServiceNotFoundException;
import ipc.callback.IpcCallback;

/**
 * Keeper backed by a map from key to service.
 */
public class ServiceKeeper<Key, Service> implements ServiceKeeperApi<Key, Service> {

    protected final ConcurrentHashMap<Object, Service> services = new ConcurrentHashMap<>();

    @Nullable
    protected IpcCallback listener;

    @Override
    public void setListener(IpcCallback listener) {
        this.listener = listener;
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
        for (Service service : services.values()) {
            onUnregistered(service);
        }
        services.clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseService> T register(@NonNull T service) throws DuplicateServiceException {
        if (services.putIfAbsent(service.getUniqueId(), (Service) service) != null) {
            throw new DuplicateServiceException("service already registered: " + service.getUniqueId());
        }
        onRegistered((Service) service);
        return service;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseService> T unregister(@NonNull T service) {
        if (services.remove(service.getUniqueId(), service)) {
            onUnregistered((Service) service);
        }
        return service;
    }

    @Override
    public Service unregister(@NonNull Key uniqueId) {
        Service service = services.remove(uniqueId);
        if (service != null) {
            onUnregistered(service);
        }
        return service;
    }

    protected void onRegistered(@NonNull Service service) {
    }

    protected void onUnregistered(@NonNull Service service) {
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <S extends Service> S findService(@NonNull Key uniqueId) {
        return (S) services.get(uniqueId);
    }

    @NonNull
    protected <S extends Service> S requireService(@NonNull Key uniqueId, String action) throws ServiceNotFoundException {
        S service = findService(uniqueId);
        if (service == null) {
            throw new ServiceNotFoundException("[" + getClass().getSimpleName() + "]" + action + ", the service uniqueId " + uniqueId + " is not found !");
        }
        return service;
    }
}
