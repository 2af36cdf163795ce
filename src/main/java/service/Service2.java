package service;

/**
 * A service known by its key.
 */
public interface Service2<Key> {

    Key getUniqueId();
}
