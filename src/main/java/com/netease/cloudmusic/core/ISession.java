package com.netease.cloudmusic.core;

/**
 * The signed-in user's id and a key/value store kept for the running session.
 */
public interface ISession {

    void clear();

    <T> T get(String key);

    String getStrUserId();

    long getUserId();

    boolean noUserId();

    void put(String key, Object value);

    void putStrUserId(String userId);

    void putUserId(long userId);

    void remove(String key);
}
