/*
 * Checked exception that deserializers throw so callers can tell a parse failure apart from other
 * errors and map it to an HTTP error code.
 */
package com.ju.lib.datacommunication.network.http.core.deserialization;

public class DeserializeException extends Exception {
    private static final long serialVersionUID = 9219149484003769334L;

    public DeserializeException() {
    }

    public DeserializeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
