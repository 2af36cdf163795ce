package com.netease.cloudmusic.module.bluetooth.channel.ble.result;

/**
 * The outcome of a GATT operation that failed: a status code and what went wrong.
 */
public class BleGattResult {

    private final int status;
    private final String message;

    public BleGattResult(int status, String message) {
        this.status = status;
        this.message = message;
    }

    @Override
    public String toString() {
        return "BleGattResult{status=" + status + ", message=" + message + "}";
    }
}
