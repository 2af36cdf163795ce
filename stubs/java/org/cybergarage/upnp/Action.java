// Stand-in for the CyberGarage UPnP library's Action (not served): an action of a service, with its arguments and the listener that handles it;
// a control point in this process invokes it directly.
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

    public void setArgumentValue(String name, String value) {
        Argument argument = getArgument(name);
        if (argument != null) {
            argument.setValue(value);
        }
    }

    public void setArgumentValue(String name, int value) {
        setArgumentValue(name, Integer.toString(value));
    }

    /** The argument's value, or "" when the action has no such argument. */
    public String getArgumentValue(String name) {
        Argument argument = getArgument(name);
        return argument == null ? "" : argument.getValue();
    }

    /** The argument's value as a number, or 0 when it is missing or not a number. */
    public int getArgumentIntegerValue(String name) {
        try {
            return Integer.parseInt(getArgumentValue(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Invokes the action on the device that serves it, with the in arguments set; true when it was handled. */
    public synchronized boolean postControlAction() {
        ActionListener l = listener;
        return l != null && l.actionControlReceived(this);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    ActionListener getActionListener() {
        return listener;
    }
}
