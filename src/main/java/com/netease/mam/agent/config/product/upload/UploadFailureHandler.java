/*
 * Counts consecutive failed uploads for event id 10 under a preference key and, once 30 are
 * reached, drops the upload URL from the current product config. A response below HTTP 400, or a
 * null response, resets the count. A response of 400 or above throws, so the caller sees an
 * exception. Errors other than ClientException add one.
 */
package com.netease.mam.agent.config.product.upload;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.config.product.ProductConfig;
import com.netease.mam.agent.network.ClientException;
import com.netease.mam.agent.network.NetworkResponse;
import com.netease.mam.agent.util.Logger;
import com.netease.mam.agent.util.PreferenceUtil;

public class UploadFailureHandler {

    private static final String TAG = "a";

    public static UploadFailureHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final UploadFailureHandler INSTANCE = new UploadFailureHandler();
    }

    private static final String UPLOAD_FAILED_TIMES_KEY = "uploadFailedTimes";
    //最大连续失败次数
    private static final int MAX_FAILED_TIMES = 30;

    private UploadFailureHandler() {

    }

    public synchronized void onUploadResponse(int eventId, NetworkResponse response) throws Exception {
        // Only event id 10 affects the counter; other ids return without any change.
        if (eventId == 10) {
            if (response != null && response.getHttpCode() >= 400) {
                Logger.debug("[" + TAG + "] handle, http code > 400, recordUploadError");
                throw new Exception("http code > 400");
            } else {
                PreferenceUtil.putInt(UPLOAD_FAILED_TIMES_KEY, 0);
            }
        }
    }

    public synchronized void onUploadError(int eventId, Exception e) {
        // This check runs before the event id test, so a ClientException never changes the counter
        // for any event.
        if (e instanceof ClientException) {
            // ClientException 不计入失败次数
            return;
        }
        if (eventId == 10) {
            Logger.debug("[" + TAG + "] handle, has network error, recordUploadError");
            recordUploadError();
        }
    }

    private void recordUploadError() {
        int failedTimes = PreferenceUtil.getInt(UPLOAD_FAILED_TIMES_KEY, 0);
        failedTimes += 1;
        Logger.debug("[" + TAG + "] handle, recordUploadError failedTimes : " + failedTimes);
        // Example: a stored 29 becomes 30, so the upload URL is removed and the counter is reset
        // to 0. A stored 5 becomes 6 and is simply saved.
        if (failedTimes >= MAX_FAILED_TIMES) {
            Logger.debug("[" + TAG + "] handle, recordUploadError failedTimes >= MAX_FAILED_TIMES, trigger restore upload url");
            ProductConfig productConfig = MamAgent.get().getConfig().getProductConfig();
            // With no product config loaded, nothing is removed, but the counter is still reset to
            // 0.
            if (productConfig != null) {
                productConfig.removeUrl(ProductConfig.UPLOAD_URL_KEY);
            }
            PreferenceUtil.putInt(UPLOAD_FAILED_TIMES_KEY, 0);
        } else {
            PreferenceUtil.putInt(UPLOAD_FAILED_TIMES_KEY, failedTimes);
        }
    }
}
