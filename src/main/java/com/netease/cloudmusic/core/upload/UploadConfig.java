/*
 * Holds upload settings as public final fields that are filled once: callers chain Builder
 * setters, each returning the same builder, then build() hands that builder to the private
 * constructor, which copies every value through the builder's getters. A built config never
 * changes, while its builder can keep being edited and built again. Several setters are aliases:
 * setProgressListener goes to setTransport, setCancelChecker goes to setRetryPolicy, and
 * setChunkEnabled writes resumeEnabled.
 */
package com.netease.cloudmusic.core.upload;

import com.netease.cloudmusic.core.digest.CancelChecker;
import com.netease.cloudmusic.core.digest.ProgressListener;

import okhttp3.EventListener;

public class UploadConfig {

    public static Builder builder() {
        return new Builder();
    }

    public final boolean cacheEnabled;
    public final ProgressListener transport;
    public final EventListener eventListener;
    public final CancelChecker retryPolicy;
    public final boolean compressEnabled;
    public final boolean resumeEnabled;
    public final int maxRetries;
    public final float scale;
    public final long timeout;

    /**
     * Copies values at build time, so edits to the builder after build() leave configs already
     * built unchanged; for example build(), then setCacheEnabled(true), then build() gives one
     * config with false and one with true.
     */
    private UploadConfig(Builder builder) {
        this.cacheEnabled = builder.getCacheEnabled();
        this.transport = builder.getTransport();
        this.eventListener = builder.getEventListener();
        this.retryPolicy = builder.getRetryPolicy();
        this.compressEnabled = builder.getCompressEnabled();
        this.resumeEnabled = builder.getResumeEnabled();
        this.maxRetries = builder.getMaxRetries();
        this.scale = builder.getScale();
        this.timeout = builder.getTimeout();
    }

    public static class Builder {
        private boolean cacheEnabled;
        private ProgressListener transport;
        private EventListener eventListener;
        private CancelChecker retryPolicy;
        private boolean compressEnabled;
        private boolean resumeEnabled;
        private int maxRetries;
        /**
         * The only field with a non-default start value: an untouched builder yields scale 1,
         * while booleans start false, references null, and maxRetries and timeout 0.
         */
        private float scale = 1;
        private long timeout;

        public UploadConfig build() {
            return new UploadConfig(this);
        }

        public float getScale() {
            return scale;
        }

        public long getTimeout() {
            return timeout;
        }

        public EventListener getEventListener() {
            return eventListener;
        }

        /**
         * Getters without an access modifier, like this one, are visible only inside this package,
         * which includes the UploadConfig constructor.
         */
        ProgressListener getTransport() {
            return transport;
        }

        CancelChecker getRetryPolicy() {
            return retryPolicy;
        }

        public int getMaxRetries() {
            return maxRetries;
        }

        boolean getCacheEnabled() {
            return cacheEnabled;
        }

        public boolean getCompressEnabled() {
            return compressEnabled;
        }

        public boolean getResumeEnabled() {
            return resumeEnabled;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setCompressEnabled(boolean compressEnabled) {
            this.compressEnabled = compressEnabled;
            return this;
        }

        public Builder setTransport(ProgressListener transport) {
            this.transport = transport;
            return this;
        }

        @Deprecated
        public Builder setLegacyOption(String legacyOption) {
            return this;
        }

        public Builder setRetryPolicy(CancelChecker cancelChecker) {
            this.retryPolicy = cancelChecker;
            return this;
        }

        public Builder setProgressListener(ProgressListener progressListener) {
            // Stores the listener in the transport field, so if both this and setTransport are
            // called, whichever ran last wins.
            return setTransport(progressListener);
        }

        public Builder setCancelChecker(CancelChecker cancelChecker) {
            return setRetryPolicy(cancelChecker);
        }

        /** Chunked uploads are the resumable ones. */
        public Builder setChunkEnabled(boolean chunkEnabled) {
            this.resumeEnabled = chunkEnabled;
            return this;
        }

        /** No uploader here reads a channel: kept for the callers' chains, like setLegacyOption. */
        public Builder setChannel(String channel) {
            return this;
        }

        /** No uploader here delays uploads: kept for the callers' chains, like setLegacyOption. */
        public Builder setDelayEnabled(boolean delayEnabled) {
            return this;
        }
    }
}
