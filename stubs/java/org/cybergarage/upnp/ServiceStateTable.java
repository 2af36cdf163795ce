// Stand-in for the CyberGarage UPnP library's ServiceStateTable (not served): the state variables a service's SCPD declares.
package org.cybergarage.upnp;

import java.util.ArrayList;
import java.util.List;

public class ServiceStateTable {
    final List<StateVariable> variables = new ArrayList<>();

    public int size() {
        return variables.size();
    }

    public StateVariable getStateVariable(int index) {
        return variables.get(index);
    }
}
