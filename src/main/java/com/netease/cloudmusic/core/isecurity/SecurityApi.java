/*
 * Contract to initialise a protection service with an app key, set a tracking id, and read a token
 * and a device id.
 */
package com.netease.cloudmusic.core.isecurity;

public interface SecurityApi {
    void initShield(String appKey);
    void setTrackId(String id);
    String getToken();
    String getDeviceId();

}
