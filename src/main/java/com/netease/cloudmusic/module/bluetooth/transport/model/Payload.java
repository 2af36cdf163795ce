package com.netease.cloudmusic.module.bluetooth.transport.model;

/**
 * The data part of a {@link Packet}, after its header.
 */
public class Payload {
    private final byte[] data;

    public Payload(byte[] data) {
        this.data = data;
    }

    public int getLength() {
        return data.length;
    }

    public byte[] toBytes() {
        return data;
    }
}
