// Stand-in for the CyberGarage UPnP library's StateVariable (not served): a declared state variable and its allowed range; a device
// setting its value notifies the control points subscribed to its service.
package org.cybergarage.upnp;

public class StateVariable {
    private final Service service;
    private final String name;
    private final AllowedValueRange allowedValueRange;

    StateVariable(Service service, String name, AllowedValueRange allowedValueRange) {
        this.service = service;
        this.name = name;
        this.allowedValueRange = allowedValueRange;
    }

    public String getName() {
        return name;
    }

    /** Sets the value on the device's side: each control point subscribed to the service is told of it. */
    public void setValue(String value) {
        for (ControlPoint subscriber : service.subscribers) {
            subscriber.notifyEvent(service, name, value);
        }
    }

    /** The range the SCPD gives, or null when it gives none. */
    public AllowedValueRange getAllowedValueRange() {
        return allowedValueRange;
    }
}
