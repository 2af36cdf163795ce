/*
 * Base for token stores backed by preferences named by each subclass, plus a store whose methods
 * do nothing.
 */
package com.netease.cloudmusic.network.token;

import android.content.SharedPreferences;

import com.netease.cloudmusic.utils.DeviceUtils;

public abstract class BaseTokenStorage implements TokenStorage {
    /**
     * Shared do-nothing store: refreshing and saving are ignored.
     */
    public static final BaseTokenStorage NO_OP = new BaseTokenStorage() {
        @Override
        public String getStoreName() {
            return "";
        }

        @Override
        public void refreshIfNeeded(long interval) {
        }

        @Override
        public void saveRefreshToken(String refreshToken) {
        }
    };
    protected final SharedPreferences prefs;

    /**
     * getStoreName runs here, before subclass constructors, so it must not depend on subclass
     * instance fields.
     */
    protected BaseTokenStorage() {
        prefs = DeviceUtils.getPreferences(getStoreName());
    }

    public abstract String getStoreName();

    /** Same as refreshIfNeeded. */
    public void refreshToken(long interval) {
        refreshIfNeeded(interval);
    }
}
