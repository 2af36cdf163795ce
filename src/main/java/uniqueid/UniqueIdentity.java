package uniqueid;

import keeper.ServiceKeeperApi;

/**
 * Key of a service: its kind and name. ServiceKeeper is the keeper type that holds services of
 * this key.
 */
public interface UniqueIdentity<ServiceKeeper extends ServiceKeeperApi> {

    UniqueIdType getIdType();

    String getName();
}
