// Stand-in for the CyberGarage UPnP library's ActionListener (not served): handles a control request for an action.
package org.cybergarage.upnp.control;

import org.cybergarage.upnp.Action;

public interface ActionListener {
    /** Returns true when the action was handled; its out arguments then form the reply. */
    boolean actionControlReceived(Action action);
}
