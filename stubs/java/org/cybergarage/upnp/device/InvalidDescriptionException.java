// Stand-in for the CyberGarage UPnP library's InvalidDescriptionException (not served): a device or service description that can't be read.
package org.cybergarage.upnp.device;

public class InvalidDescriptionException extends Exception {
    public InvalidDescriptionException(String message) {
        super(message);
    }

    public InvalidDescriptionException(Throwable cause) {
        super(cause);
    }
}
