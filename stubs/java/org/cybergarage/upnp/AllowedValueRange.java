// Stand-in for the CyberGarage UPnP library's AllowedValueRange (not served): a state variable's declared maximum.
package org.cybergarage.upnp;

public class AllowedValueRange {
    private final String maximum;

    AllowedValueRange(String maximum) {
        this.maximum = maximum;
    }

    public String getMaximum() {
        return maximum;
    }
}
