// Stand-in for the CyberGarage UPnP library's EventListener (not served): told of a subscribed service's state variable change.
package org.cybergarage.upnp.event;

public interface EventListener {
    void eventNotifyReceived(String uuid, long seq, String varName, String value);
}
