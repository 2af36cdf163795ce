/*
 * Service base that keeps the key passed to its constructor in a final field and returns it as its
 * unique id, on top of BaseService.
 */
package service;

import androidx.annotation.NonNull;

import app.kit.common.core.service.impl.BaseService;
import uniqueid.UniqueIdentity;

/**
 * Service that holds the key it is registered under.
 */
public abstract class AbstractService<Key extends UniqueIdentity> extends BaseService implements Service2<Key> {

    protected final Key uniqueId;

    public AbstractService(@NonNull Key uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public Key getUniqueId() {
        return uniqueId;
    }
}
