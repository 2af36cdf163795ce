package uniqueid;

/**
 * Kind of a service key; the controller keeps one keeper per kind.
 */
public enum UniqueIdType {
    STARTER_SERVICE_UNIQUE_ID,
    PROXY_SERVICE_UNIQUE_ID,
    OBSERVABLE_SERVICE_UNIQUE_ID,
    IPC_OBSERVABLE_SERVICE_UNIQUE_ID,
    IPC_LOCK_UNIQUE_ID
}
