/*
 * Placeholder location provider. Both location queries return a two-element array of zeros, both
 * legality checks return false, and the request, stop and listener methods do nothing. The one
 * working path is requestLocationWithAddress, which registers this provider and the listener with
 * LocationUtils.
 */
package com.netease.cloudmusic.service.impl;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.core.LocationUtils;
import com.netease.cloudmusic.core.LocationProvider;

/**
 * 先实现为空方法
 */
public class IotLocation implements LocationProvider, INoProguard {


    @Override
    public double[] getLastKnowLocations() {
        // Java initializes the new array to {0.0, 0.0}.
        return new double[2];
    }

    public double[] getLastKnowLocationsFromAmp() {
        return new double[2];
    }

    public void requestLocation() {

    }

    public void stopLocation() {

    }

    public void requestLocationWithAddress(LocationDataListener listener) {
        // Passes this provider along with the listener, so LocationUtils resolves the address
        // against these placeholder values.
        LocationUtils.registerLocationListener(this,listener);
    }

    public void requestLocation(LocationChangeListener listener) {

    }

    public void registerLocationListener(LocationChangeListener listener) {

    }

    public void unRegisterLocationListener(LocationChangeListener listener) {

    }

    public boolean hasLocationIllegal(double latitude, double longitude) {
        return false;
    }

    public void storeLastValidLocation(double latitude, double longitude) {

    }

    public boolean hasLocationIllegal(double[] location) {
        return false;
    }

}
