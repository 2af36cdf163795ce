/*
 * Immutable auto-log settings made through a Builder. The builder has no setters, so build()
 * always yields the defaults: maxCount 5, an empty key set and enabled.
 */
package com.netease.cloudmusic.base.autolog;

import java.util.HashSet;
import java.util.Set;

public class AutoLogConfig {
    private int maxCount;
    private Set<String> keys;
    private boolean enabled;

    /**
     * Package-private; AutoLogActivity reads it to cap the length of the refer chain.
     */
    int getMaxCount() {
        return maxCount;
    }

    private AutoLogConfig(Builder builder) {
        this.maxCount = builder.maxCount;
        this.keys = builder.keys;
        this.enabled = builder.enabled;
    }

    public static class Builder {
        private int maxCount = 5;
        private Set<String> keys = new HashSet<>();
        private boolean enabled = true;

        public AutoLogConfig build() {
            AutoLogConfig config = new AutoLogConfig(this);
            return config;
        }
    }
}
