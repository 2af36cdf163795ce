/*
 * Declares a source of the last known coordinates and callbacks for coordinate changes, plus a
 * listener variant that also receives a map of extra data.
 */
package com.netease.cloudmusic.core;

import java.util.Map;

public interface LocationProvider {
    interface LocationChangeListener {
        void onLocationChanged(double latitude, double longitude);
    }
    double[] getLastKnowLocations();
    interface LocationDataListener extends LocationChangeListener{
        void onDataReceived(Map<String, Object> data);
    }
}
