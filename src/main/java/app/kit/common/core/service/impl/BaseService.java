package app.kit.common.core.service.impl;

import keeper.ServiceKeeperApi;
import uniqueid.UniqueIdentity;

/**
 * A service that a keeper registers under its key.
 */
public abstract class BaseService {

    public abstract UniqueIdentity<? extends ServiceKeeperApi<?, ?>> getUniqueId();
}
