// Stand-in for the CyberGarage UPnP library's Action (not served): an action of a service, with its arguments and the listener that handles it.
package org.cybergarage.upnp;

import org.cybergarage.upnp.control.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class Action {
    private final String name;
    final List<Argument> arguments = new ArrayList<>();
    private ActionListener listener;

    Action(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Argument getArgument(String name) {
        for (Argument a : arguments) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    ActionListener getActionListener() {
        return listener;
    }
}
