/*
 * Key for in-process observable services, typed to ObservableServiceManager; the given string goes
 * to BaseUniqueId, and getIdType reports OBSERVABLE_SERVICE_UNIQUE_ID.
 */
package observable.service;

import androidx.annotation.NonNull;

import uniqueid.BaseUniqueId;
import uniqueid.UniqueIdType;

public class ObservableServiceKey<Emit> extends BaseUniqueId<ObservableServiceManager> {

    public ObservableServiceKey(@NonNull String uniqueId) {
        super(uniqueId);
    }

    @Override
    public UniqueIdType getIdType() {
        return UniqueIdType.OBSERVABLE_SERVICE_UNIQUE_ID;
    }
}
