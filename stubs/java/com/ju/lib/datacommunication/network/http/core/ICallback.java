// Stand-in for the partner HTTP library's async callback (not served): gets the response or the failure of an enqueued request.
package com.ju.lib.datacommunication.network.http.core;

public interface ICallback {
    void handleResponse(HiResponse response) throws HttpException;

    void onFailure(HiRequest request, HiResponse.Trace trace, Exception e);
}
