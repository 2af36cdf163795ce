/*
 * Sets the Triton SDK's current network status on a request's state as an uppercase hex code. For
 * error requests it also stores the SDK's strategy array, wrapped in a JSON object, as the
 * detection path.
 */
package com.netease.mam.agent.collector.processor;

import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.Logger;

import triton.sdk.TritonSdk;
import lib.mobile.triton.detect.model.TritonResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TritonProcessor implements TransactionProcessor {
    private static final String STRATEGY_KEY = "strategy";
    @Override
    public TransactionState process(TransactionState transactionState) {
        TritonResult result = TritonSdk.getInstance().getNetworkStatus(1000);
        int networkStatusCode = result.getStatus().getCode();
        Logger.debug("[TritonProcessor]process, networkStatusCode : " + networkStatusCode);

        // Example: status code 255 becomes "FF".
        String code = Integer.toHexString(networkStatusCode).toUpperCase();
        Logger.debug("[TritonProcessor]handleTritonStatus, networkStatusCode HexString: " + code);
        transactionState.setNetworkStatus(code);

        //拿到triton里面的strategy，放到transactionState里面
        JSONArray strategyJsonArray= result.getStrategy();
        // Requests that are not errors, or a null strategy, leave the detection path unset.
        if (transactionState.isErrorRequest() && strategyJsonArray != null) {
            JSONObject object = new JSONObject();
            try {
                object.put(STRATEGY_KEY, strategyJsonArray);
                // Stored as a string of the form {"strategy":[...]}.
                transactionState.setNetworkStatusDetectionPath(object.toString());

                Logger.debug("[TritonProcessor]process, paths : " + object.toString());
            } catch (JSONException e) {
                Logger.debug("[TritonProcessor]process error : " + e.getMessage());
            }
        }

        return transactionState;

    }
}
