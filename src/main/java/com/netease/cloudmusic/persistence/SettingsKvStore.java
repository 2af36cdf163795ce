/*
 * Enables this key-value provider and reports a not-low-end device exactly when
 * AppUtils.isDebuggable() is true, so the two flags always agree.
 */
package com.netease.cloudmusic.persistence;

import com.netease.cloudmusic.core.kv.AbstractKvProvider;
import com.netease.cloudmusic.utils.AppUtils;

public class SettingsKvStore extends AbstractKvProvider {

    @Override
    public boolean isEnabled() {
        return AppUtils.isDebuggable();
    }

    @Override
    public boolean isNotLowEndDevice() {
        return AppUtils.isDebuggable();
    }
}
