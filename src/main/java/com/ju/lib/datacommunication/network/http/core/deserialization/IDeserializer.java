/*
 * Converts response text into an instance of a given class, failing with DeserializeException.
 */
package com.ju.lib.datacommunication.network.http.core.deserialization;

public interface IDeserializer {
    <T> T deserialize(String stringData, Class<T> type) throws DeserializeException;
}
