package com.netease.cloudmusic.core;

/**
 * Static helper for attaching a LocationDataListener to a LocationProvider.
 */
public final class LocationUtils {
    public static void registerLocationListener(LocationProvider provider, LocationProvider.LocationDataListener listener) {
    }
}
