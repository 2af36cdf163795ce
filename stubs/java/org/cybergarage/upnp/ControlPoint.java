// Stand-in for the CyberGarage UPnP library's ControlPoint (not served): it sends no SSDP, so the devices it finds are the
// ones this process serves (started Device objects); their actions are invoked directly, subscriptions get a SID and the device's
// state changes reach the event listeners.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.event.EventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlPoint {
    private final List<DeviceChangeListener> deviceListeners = new CopyOnWriteArrayList<>();
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<Device> found = new ArrayList<>();
    private boolean running;
    private long eventSeq;

    public synchronized boolean start() {
        running = true;
        search();
        return true;
    }

    public synchronized boolean stop() {
        running = false;
        for (Device device : new ArrayList<>(found)) {
            found.remove(device);
            for (DeviceChangeListener l : deviceListeners) {
                l.deviceRemoved(device);
            }
        }
        return true;
    }

    /** Reports each served device not yet found, and each found one no longer served. */
    public synchronized void search() {
        if (!running) {
            return;
        }
        List<Device> served = Device.served();
        for (Device device : served) {
            if (!found.contains(device)) {
                found.add(device);
                for (DeviceChangeListener l : deviceListeners) {
                    l.deviceAdded(device);
                }
            }
        }
        for (Device device : new ArrayList<>(found)) {
            if (!served.contains(device)) {
                found.remove(device);
                for (DeviceChangeListener l : deviceListeners) {
                    l.deviceRemoved(device);
                }
            }
        }
    }

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        deviceListeners.add(listener);
    }

    public void removeDeviceChangeListener(DeviceChangeListener listener) {
        deviceListeners.remove(listener);
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    public boolean subscribe(Service service, long timeoutSeconds) {
        if (service == null) {
            return false;
        }
        service.setSID("uuid:" + UUID.randomUUID());
        service.subscribers.addIfAbsent(this);
        return true;
    }

    public boolean unsubscribe(Service service) {
        return service != null && service.subscribers.remove(this);
    }

    /** A subscribed service's state variable changed on its device. */
    void notifyEvent(Service service, String varName, String value) {
        long seq;
        synchronized (this) {
            seq = eventSeq++;
        }
        for (EventListener l : eventListeners) {
            l.eventNotifyReceived(service.getSID(), seq, varName, value);
        }
    }
}
