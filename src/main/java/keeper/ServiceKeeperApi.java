package keeper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.kit.common.core.service.impl.BaseService;
import exception.DuplicateServiceException;
import ipc.callback.IpcCallback;

/**
 * Holds the services of one key kind.
 */
public interface ServiceKeeperApi<Key, Service> {

    void setListener(IpcCallback listener);

    void init();

    void destroy();

    <T extends BaseService> T register(@NonNull T service) throws DuplicateServiceException;

    <T extends BaseService> T unregister(@NonNull T service);

    Service unregister(@NonNull Key uniqueId);

    @Nullable
    <S extends Service> S findService(@NonNull Key uniqueId);
}
