// Stand-in for the CyberGarage UPnP library's StateVariable (not served): a declared state variable and its allowed range.
package org.cybergarage.upnp;

public class StateVariable {
    private final String name;
    private final AllowedValueRange allowedValueRange;

    StateVariable(String name, AllowedValueRange allowedValueRange) {
        this.name = name;
        this.allowedValueRange = allowedValueRange;
    }

    public String getName() {
        return name;
    }

    /** The range the SCPD gives, or null when it gives none. */
    public AllowedValueRange getAllowedValueRange() {
        return allowedValueRange;
    }
}
