// Stand-in for the CyberGarage UPnP library's Service (not served): a service of a device, its URLs and the actions its SCPD declares.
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
        scpd = scpdStr;
        return true;
    }

    Action getAction(String name) {
        for (Action a : actions) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }
}
