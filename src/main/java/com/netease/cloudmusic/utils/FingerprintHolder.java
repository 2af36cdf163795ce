package com.netease.cloudmusic.utils;

/**
 * Holds where a fingerprint detector sends each fingerprint it computes.
 */
public class FingerprintHolder {

    /** Sends a fingerprint (the detector's arguments) to the server; true when it matched. */
    public interface FingerprintSender {
        boolean sendFingerprintToServer(Object... args);
    }

    public FingerprintSender sender;
}
