/*
 * Concrete TransportConfig whose builder returns this subclass; it adds no fields and keeps the
 * protocol type, listener and parser set on the base builder.
 */
package com.netease.cloudmusic.bluetooth.transport.config;

public class PacketTransportConfig extends TransportConfig {

    public PacketTransportConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends TransportConfig.Builder {

        @Override
        public PacketTransportConfig build() {
            return new PacketTransportConfig(this);
        }
    }
}
