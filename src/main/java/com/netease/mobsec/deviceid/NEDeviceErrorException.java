package com.netease.mobsec.deviceid;

/** Thrown for a call the device id SDK refuses, such as a token request without a callback. */
public class NEDeviceErrorException extends RuntimeException {
    public NEDeviceErrorException(String message) {
        super(message);
    }
}
