/*
 * Parses JSON text into the requested class with LoganSquare, wrapping any failure in a
 * DeserializeException.
 */
package com.ju.lib.datacommunication.network.http.core.deserialization;

import com.bluelinelabs.logansquare.LoganSquare;

public class JsonDeserializer implements IDeserializer {
    @Override
    public <T> T deserialize(String stringData, Class<T> type) throws DeserializeException {
        try {
            T inst = LoganSquare.parse(stringData, type);
            return inst;
        } catch (Exception e) {
            // The message includes the full input text, so large or sensitive bodies end up in the
            // exception message.
            throw new DeserializeException("Parse response error! " + stringData, e);
        }
    }

}
