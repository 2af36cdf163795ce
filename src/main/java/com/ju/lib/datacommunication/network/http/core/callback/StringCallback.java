/*
 * Returns the response body as a String with no further parsing, so onSuccess receives the raw
 * text.
 */
package com.ju.lib.datacommunication.network.http.core.callback;

import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;

public abstract class StringCallback extends AbstractCallback<String> {
    @Override
    final String parse(HiResponse response) throws HttpException {
        return response.getBody().string();
    }
}
