/*
 * An in-memory ISession that holds a user id string and a thread-safe key/value map. A user id of
 * "0" or empty means no user is signed in. getUserId then returns 0 instead of parsing. The id is
 * volatile, so a change is visible to other threads without locking.
 */
package com.netease.cloudmusic.core.data;

import android.text.TextUtils;

import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.utils.AppUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SessionImpl implements ISession {

    private static SessionImpl sSession = new SessionImpl();

    /**
     * ConcurrentHashMap rejects null values, which is why put ignores a null value.
     */
    private Map<String, Object> mData = new ConcurrentHashMap<>();
    /**
     * Starts as "0", which noUserId treats as no user.
     */
    private volatile String mUserId = "0";

    protected SessionImpl() {}

    public static SessionImpl getInstance() {
        return sSession;
    }

    @Override public void clear() {
        mData.clear();
    }

    @Override public Object get(String key) {
        return mData.get(key);
    }

    @Override public String getStrUserId() {
        return mUserId;
    }

    /**
     * A non-numeric id such as "abc" rethrows in debuggable builds and returns 0 in other builds.
     */
    @Override public long getUserId() {
        try {
            if (noUserId()) {
                return 0;
            }
            return Long.parseLong(mUserId);
        } catch (NumberFormatException e) {
            if (AppUtils.isDebuggable()) {
                throw e;
            }
            return 0;
        }
    }

    @Override public boolean noUserId() {
        return "0".equals(mUserId) || TextUtils.isEmpty(mUserId);
    }

    @Override public void put(String key, Object value) {
        // A null value is ignored rather than stored, and it does not remove an existing entry.
        if (value == null) {
            return;
        }
        mData.put(key, value);
    }

    @Override public void putStrUserId(String userId) {
        this.mUserId = userId;
    }

    @Override public void putUserId(long userId) {
        // Stored as its decimal string, so 42 becomes "42".
        this.mUserId = "" + userId;
    }

    @Override public void remove(String key) {
        mData.remove(key);
    }
}
