/*
 * A synchronized, name-keyed collection of connected devices held in a BoundedMap of the given
 * capacity; getAll hands out a sorted copy.
 */
package com.netease.cloudmusic.iot.spp.link.rfcomm;

import com.netease.cloudmusic.cache.bounded.BoundedMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceList {
    private BoundedMap<String, ConnectedDevice> devices;

    public DeviceList(int capacity) {
        this.devices = new BoundedMap<>(capacity);
    }

    public synchronized void add(ConnectedDevice dev) {
        if (dev == null) {
            return;
        }

        // The first device under a name wins; a later device with the same name is ignored.
        if (!devices.containsKey(dev.getDeviceName())) {
            devices.put(dev.getDeviceName(), dev);
        }
    }

    public synchronized void remove(ConnectedDevice dev) {
        if (dev == null) {
            return;
        }

        // Removes only when the stored entry is this very device, so removing a second device that
        // shares the name leaves the first one in place.
        if (dev.equals(devices.get(dev.getDeviceName()))) {
            devices.remove(dev.getDeviceName());
        }
    }

    public synchronized List<ConnectedDevice> getAll() {
        List<ConnectedDevice> list = new ArrayList<>(this.devices.values());
        // Sorting ignores case, so "Speaker" and "amp" come out as amp, then Speaker.
        Collections.sort(list, new Comparator<ConnectedDevice>() {
            @Override
            public int compare(ConnectedDevice d1, ConnectedDevice d2) {
                if (d1.getDeviceName() == null || d2.getDeviceName() == null) {
                    return 0;
                }

                return d1.getDeviceName().compareToIgnoreCase(d2.getDeviceName());
            }
        });
        return list;
    }
}
