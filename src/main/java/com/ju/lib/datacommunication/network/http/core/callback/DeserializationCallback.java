/*
 * Reads the whole response body as text and hands it to an IDeserializer, which builds an instance
 * of the class given at construction.
 */
package com.ju.lib.datacommunication.network.http.core.callback;

import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.deserialization.DeserializeException;
import com.ju.lib.datacommunication.network.http.core.deserialization.IDeserializer;

public abstract class DeserializationCallback<T> extends AbstractCallback<T> {

    private final static String TAG = "HTTP2." + DeserializationCallback.class.getSimpleName();
    private IDeserializer deserializer;
    private Class<T> type;

    /**
     * The deserializer and target class are fixed for the callback's lifetime and used on every
     * parse call.
     */
    public DeserializationCallback(IDeserializer deserializer, Class<T> type) {
        this.deserializer = deserializer;
        this.type = type;
    }

    @Override
    final T parse(HiResponse response) throws HttpException {
        try {
            String stringToParse = response.getBody().string();
            return deserializer.deserialize(stringToParse, type);
        } catch (DeserializeException e) {
            // Only DeserializeException is mapped to code 1002 here; other exceptions from reading
            // the body propagate and the base class reports them with code -1.
            throw new HttpException(1002, "Parse response error! ", e);
        }
    }
}
