// Stand-in for the CyberGarage UPnP library's Service (not served): a service of a device, its URLs, the actions and state variables its SCPD declares.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class Service {
    final String serviceType;
    final String serviceId;
    final String scpdUrl;
    final String controlUrl;
    String scpd;
    private final List<Action> actions = new ArrayList<>();
    private final ServiceStateTable stateTable = new ServiceStateTable();
    private String sid;
    /** The control points subscribed to this service's events. */
    final java.util.concurrent.CopyOnWriteArrayList<ControlPoint> subscribers = new java.util.concurrent.CopyOnWriteArrayList<>();

    Service(Element service) {
        serviceType = Device.childText(service, "serviceType");
        serviceId = Device.childText(service, "serviceId");
        scpdUrl = Device.childText(service, "SCPDURL");
        controlUrl = Device.childText(service, "controlURL");
    }

    /** Reads the service description: each action of its actionList with its arguments. */
    public boolean loadSCPD(String scpdStr) throws InvalidDescriptionException {
        Element root = Device.parse(scpdStr);
        List<Action> read = new ArrayList<>();
        for (Element actionList : Device.children(root, "actionList")) {
            for (Element a : Device.children(actionList, "action")) {
                Action action = new Action(Device.childText(a, "name"));
                for (Element argumentList : Device.children(a, "argumentList")) {
                    for (Element arg : Device.children(argumentList, "argument")) {
                        action.arguments.add(new Argument(Device.childText(arg, "name"), Device.childText(arg, "direction")));
                    }
                }
                read.add(action);
            }
        }
        actions.clear();
        actions.addAll(read);
        stateTable.variables.clear();
        for (Element table : Device.children(root, "serviceStateTable")) {
            for (Element v : Device.children(table, "stateVariable")) {
                List<Element> range = Device.children(v, "allowedValueRange");
                stateTable.variables.add(new StateVariable(this, Device.childText(v, "name"),
                        range.isEmpty() ? null : new AllowedValueRange(Device.childText(range.get(0), "maximum"))));
            }
        }
        scpd = scpdStr;
        return true;
    }

    public ServiceStateTable getServiceStateTable() {
        return stateTable;
    }

    /** The subscription id a control point got for this service, or null. */
    public String getSID() {
        return sid;
    }

    void setSID(String sid) {
        this.sid = sid;
    }

    /** The state variable of this name the SCPD declares, or null. */
    public StateVariable getStateVariable(String name) {
        for (StateVariable v : stateTable.variables) {
            if (v.getName().equals(name)) {
                return v;
            }
        }
        return null;
    }

    public Action getAction(String name) {
        for (Action a : actions) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }
}
