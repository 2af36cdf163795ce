/*
 * Carries the threshold and duration settings built through Builder, which defaults them to 0.5f
 * and 400 and accepts any value. Constructing a config also passes the builder's two booleans to
 * ImpressLog's setters.
 */
package com.netease.cloudmusic.impress.view;

import com.netease.cloudmusic.impress.ImpressLog;

public class ImpressConfig {

    private float threshold;
    private long duration;
    public ImpressConfig(Builder builder) {
        this.threshold = builder.threshold;
        this.duration = builder.duration;
        ImpressLog.setDebugEnabled(builder.dispatchOnce);
        ImpressLog.setInfoEnabled(builder.debug);
    }

    public float getThreshold() {
        return threshold;
    }

    public static class Builder {

        private float threshold = 0.5f;
        private long duration = 400;
        private boolean dispatchOnce;
        private boolean debug;

        public Builder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setDispatchOnce(boolean dispatchOnce) {
            this.dispatchOnce = dispatchOnce;
            return this;
        }

        /**
         * Each build creates a new config and so runs the log-flag setup again.
         */
        public ImpressConfig build() {
            return new ImpressConfig(this);
        }
    }
}
