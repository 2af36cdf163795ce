// Stand-in for the CyberGarage XML library's Node (not served): an element with its qualified name, attributes, text and children.
package org.cybergarage.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Node {
    protected final String name;
    protected final Map<String, String> attributes = new HashMap<>();
    protected final List<Node> children = new ArrayList<>();
    protected String value = "";

    protected Node(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The child at this index, or null. */
    public Node getNode(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    /** The first child of this qualified name, or null. */
    public Node getNode(String name) {
        for (Node child : children) {
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The attribute of this name, or null. */
    public Attribute getAttribute(String name) {
        String value = attributes.get(name);
        return value == null ? null : new Attribute(value);
    }

    public String getValue() {
        return value;
    }
}
