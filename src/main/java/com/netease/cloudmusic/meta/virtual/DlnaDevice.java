/*
 * Represents a DLNA device identified by its serial number, with a display name and a flag marking
 * TV clients. Equality and hashing use only the serial number. Two entries with the same serial
 * but different names or flags therefore count as the same device in sets and maps.
 */
package com.netease.cloudmusic.meta.virtual;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class DlnaDevice implements Serializable {
    private static final long serialVersionUID = 2733645930218828262L;
    private String friendlyName;
    private String serialNumber;
    private boolean isTVClient = false;

    /**
     * The annotations mark friendlyName as optional and serialNumber as required; equality depends
     * on the serial.
     */
    public DlnaDevice(@Nullable String friendlyName, @NonNull String serialNumber, boolean isTVClient) {
        this.friendlyName = friendlyName;
        this.serialNumber = serialNumber;
        this.isTVClient = isTVClient;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DlnaDevice && ((DlnaDevice) o).getSerialNumber().equals(serialNumber)) {
            return true;
        } else {
            return false;
        }
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the serial number alone, and uses 0 when the serial is null.
        return serialNumber != null ? serialNumber.hashCode() : 0;
    }

    public boolean isTVClient() {
        return isTVClient;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setIsTVClient(boolean isTVClient) {
        this.isTVClient = isTVClient;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public String toString() {
        return "DlnaDevice [friendlyName=" + friendlyName + ", serialNumber=" + serialNumber + ", isTVClient=" + isTVClient + "]";
    }
}
