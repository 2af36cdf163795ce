// Stand-in for the CyberGarage XML library's Attribute (not served): one attribute of a node.
package org.cybergarage.xml;

public class Attribute {
    private final String value;

    Attribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
