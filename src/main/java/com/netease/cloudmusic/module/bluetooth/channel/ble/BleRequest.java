/*
 * An immutable scan request, made only through BleRequestBuilder. The builder's setters chain, and
 * build copies its current values into a new request. One builder can therefore make several
 * requests, and later setter calls don't change requests already built. The only getter is
 * getTimeout.
 */
package com.netease.cloudmusic.module.bluetooth.channel.ble;

/**
 * What a scan looks for: device names (matched as parts of the advertised name), service UUIDs,
 * whether to connect at once, and how long to scan.
 */
public class BleRequest {

    private final boolean autoConnect;
    private final String[] deviceNames;
    private final String[] serviceUuids;
    private final long timeout;

    private BleRequest(BleRequestBuilder builder) {
        this.autoConnect = builder.autoConnect;
        this.deviceNames = builder.deviceNames;
        this.serviceUuids = builder.serviceUuids;
        this.timeout = builder.timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public static class BleRequestBuilder {
        private boolean autoConnect;
        private String[] deviceNames;
        private String[] serviceUuids;
        /**
         * Defaults to 10000. BleManager uses it as the delay in milliseconds before it reports the
         * scan stopped.
         */
        private long timeout = 10000;

        public BleRequestBuilder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public BleRequestBuilder setDeviceNames(String[] deviceNames) {
            this.deviceNames = deviceNames;
            return this;
        }

        public BleRequestBuilder setServiceUuids(String[] serviceUuids) {
            this.serviceUuids = serviceUuids;
            return this;
        }

        public BleRequestBuilder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public BleRequest build() {
            return new BleRequest(this);
        }
    }
}
