/*
 * Immutable transfer options set through a builder: slicing stays enabled unless disableSlice() is
 * called before build(), and the constructor copies the flag once.
 */
package com.netease.cloudmusic.module.bluetooth.transport.model;

public class TransConfig {
    private boolean disableSlice;

    public TransConfig(Builder builder) {
        this.disableSlice = builder.disableSlice;
    }

    public boolean isDisableSlice() {
        return disableSlice;
    }

    static public class Builder {
        private boolean disableSlice;

        public Builder() {
            this.disableSlice = false;
        }

        public Builder disableSlice() {
            this.disableSlice = true;
            return this;
        }

        public TransConfig build() {
            return new TransConfig(this);
        }
    }
}
