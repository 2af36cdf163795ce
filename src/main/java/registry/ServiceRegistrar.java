package registry;

import androidx.annotation.NonNull;

import app.kit.common.core.service.impl.BaseService;
import exception.DuplicateServiceException;
import keeper.ServiceKeeper;
import uniqueid.UniqueIdentity;

/**
 * Keeper of the starter services: launchers register themselves here when they start.
 */
public class ServiceRegistrar extends ServiceKeeper<UniqueIdentity, BaseService> {

    public <T extends BaseService> T execute(@NonNull T service) throws DuplicateServiceException {
        return register(service);
    }
}
