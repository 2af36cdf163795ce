/*
 * Sends one serialized payload as an upload request: it refuses when the current network type
 * ranks below the configured upload network, maps the data-type letter to a numeric upload type,
 * posts the UTF-8 bytes with the caller's headers, and reports either the response or the failure
 * to the shared upload failure handler.
 */
package com.netease.mam.agent.handler;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.config.product.upload.UploadFailureHandler;
import com.netease.mam.agent.network.ClientException;
import com.netease.mam.agent.network.NapmRequest;
import com.netease.mam.agent.network.NapmResponse;
import com.netease.mam.agent.util.Logger;
import com.netease.mam.agent.util.NetworkUtils;

import java.util.Map;

public class DataSendHandler implements DataHandler {

    private static final String TAG = "a";
    private static final int uploadFailedLimit = 30;
    private static final String UPLOAD_FAILED_TIMES_KEY = "uploadFailedTimes";

    private AgentConfig config;

    public DataSendHandler(AgentConfig config) {
        this.config = config;
    }

    @Override
    public void handle(Map<String, String> addtionalHeader, String sendMsg, String dataType) {
        NapmRequest napmRequest;
        NapmResponse response;
        // Stays -1 for a letter outside the mapping below, and is also the value the failure
        // handler receives when the network check throws before any mapping happens.
        int uploadType = -1;

        try {
            if (NetworkUtils.getNetworkType() < config.getUploadNetwork()) {
                throw new ClientException("Network Type not allowed!");
            }

            byte[] bytes = sendMsg.getBytes("utf-8");
            if ("D".equals(dataType) || "H".equals(dataType)) {
                uploadType = 10;
            } else if ("L".equals(dataType)) {
                uploadType = 2;
            } else if ("A".equals(dataType)) {
                uploadType = 5;
            } else if ("C".equals(dataType)) {
                uploadType = 8;
            }
            napmRequest = new NapmRequest(uploadType, addtionalHeader, bytes);

            Logger.info("send data, data type: " + dataType);
            response = napmRequest.getResponseWithInterceptor();
            Logger.info("send data, response: " + response);
            UploadFailureHandler.getInstance().onUploadResponse(uploadType, response);
        } catch (Exception e) {
            UploadFailureHandler.getInstance().onUploadError(uploadType, e);
            // Every failure, the network refusal included, is reported first and then rethrown
            // unchecked, so a caller that deletes stored rows only after handle returns keeps
            // them.
            throw new RuntimeException("Send failed :" + e.toString());
        }
    }
}
