/*
 * Settings holder built through a nested Builder that collects a protocol type, a raw Listener and
 * a raw DataParser. A subclass builder's build passes itself to the constructor, which copies the
 * three values, and the getters return them unchanged.
 */
package com.netease.cloudmusic.bluetooth.transport.config;

public abstract class TransportConfig {

    public enum ProtocolType {
        PROTOCOL_TRANSPARENT,
        PROTOCOL_PACKET
    }

    public static interface Listener<T> {
        void onResult(int code, T data);
    }

    public static interface DataParser<T> {
        T parse(byte[] data);
    }

    private ProtocolType protocolType;
    private Listener listener;
    private DataParser parser;

    public TransportConfig(Builder builder) {
        this.protocolType = builder.protocolType;
        this.listener = builder.listener;
        this.parser = builder.parser;
    }

    public Listener getListener() {
        return listener;
    }

    public DataParser getParser() {
        return parser;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public static abstract class Builder {
        /**
         * Stays PROTOCOL_TRANSPARENT unless setProtocolType is called; listener and parser stay
         * null unless setCallbacks is called.
         */
        ProtocolType protocolType = ProtocolType.PROTOCOL_TRANSPARENT;
        Listener listener;
        DataParser parser;

        public Builder setProtocolType(ProtocolType type) {
            this.protocolType = type;
            return this;
        }

        /**
         * Sets parser and listener together, so a second call replaces both.
         */
        public Builder setCallbacks(DataParser p, Listener l) {
            this.parser = p;
            this.listener = l;
            return this;
        }

        /**
         * The generic return lets each subclass builder return its own config type, with T chosen
         * by the caller's expected type.
         */
        public abstract <T extends TransportConfig> T build();
    }
}
