// Stand-in for the CyberGarage UPnP library's Argument (not served): one in or out argument of an action.
package org.cybergarage.upnp;

public class Argument {
    private final String name;
    private final String direction;
    private String value = "";

    Argument(String name, String direction) {
        this.name = name;
        this.direction = direction;
    }

    public String getName() {
        return name;
    }

    boolean isOutDirection() {
        return "out".equalsIgnoreCase(direction);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }
}
