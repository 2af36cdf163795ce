// Stand-in for the CyberGarage UPnP library's DeviceChangeListener (not served): told of devices a control point finds and loses.
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device device);

    void deviceRemoved(Device device);
}
