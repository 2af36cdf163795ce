/*
 * Sends one user id to the server and reports the numeric id found in the reply. The payload goes
 * UTF-8 encoded in a type 9 NapmRequest, which UrlRequestInterceptor turns into a POST to the
 * configured user-id URL. The callbacks run on the executing thread from the finally block.
 */
package com.netease.mam.agent.userid;

import com.netease.mam.agent.network.NapmRequest;
import com.netease.mam.agent.network.NapmResponse;
import com.netease.mam.agent.util.Logger;
import com.netease.mam.agent.util.NetworkUtils;

import org.json.JSONObject;

public class UserIdRequestTask implements Runnable {

    private final static String TAG = UserIdRequestTask.class.getSimpleName();
    private final static int STATUS_BAD_REQUEST = 400;
    private final String payload;
    private final Callback2 callback;

    public UserIdRequestTask(String payload, Callback2 callback) {
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public void run() {
        // -1 is the "no id" sentinel for both values, so a reply whose indexValue is -1 is also
        // treated as no id.
        long numberUserId = -1;
        int statusCode = -1;
        try {
            byte[] payloadData = this.payload.getBytes("utf-8");
            NapmRequest napmRequest = new NapmRequest(9, null, payloadData);

            // With no network, no request is made, and the -1 defaults lead to onFailed.
            if (NetworkUtils.getNetworkType() > 0) {
                NapmResponse response = napmRequest.getResponseWithInterceptor();
                String responseData = response.getData();
                JSONObject jsonObject = new JSONObject(responseData);
                if (jsonObject.has("indexValue")) {
                    numberUserId = jsonObject.getLong("indexValue");
                } else {
                    numberUserId = -1;
                }
                statusCode = response.getCode();
            } else {
                statusCode = -1;
                numberUserId = -1;
            }

        } catch (Exception e) {
            // Any exception thrown before an id is read, whether from encoding, the request or
            // JSON parsing, is only logged; the -1 values then lead to onFailed.
            Logger.error(TAG, "run error : " + e.getMessage());
        } finally {
            // A 400 response without a user id reports neither success nor failure
            if (callback != null) {
                if (numberUserId != -1) {
                    callback.onSuccess(numberUserId);
                } else if (statusCode != STATUS_BAD_REQUEST) {
                    callback.onFailed();
                }
            }
        }

    }

    interface Callback2 {
        void onSuccess(long numberUserId);

        void onFailed();
    }
}
