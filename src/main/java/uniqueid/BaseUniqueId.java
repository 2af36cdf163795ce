/*
 * Gives a key its identity from the kind returned by getIdType and a name, which defaults to the
 * class name. equals and hashCode both use these two values, so any UniqueIdentity with the same
 * kind and name compares equal.
 */
package uniqueid;

import androidx.annotation.NonNull;

import keeper.ServiceKeeperApi;

/**
 * Named key; two keys are equal when kind and name are equal.
 */
public abstract class BaseUniqueId<ServiceKeeper extends ServiceKeeperApi> implements UniqueIdentity<ServiceKeeper> {

    private String name;

    public BaseUniqueId() {
        // With no name given, every instance of the same subclass is an equal key.
        this.name = getClass().getName();
    }

    public BaseUniqueId(@NonNull String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UniqueIdentity)) {
            return false;
        }
        UniqueIdentity<?> other = (UniqueIdentity<?>) o;
        return getIdType() == other.getIdType() && name.equals(other.getName());
    }

    @Override
    public int hashCode() {
        // Combines the same two values that equals compares, so equal keys hash alike.
        return 31 * getIdType().hashCode() + name.hashCode();
    }

    @Override
    public String toString() {
        return getIdType() + ":" + name;
    }
}
