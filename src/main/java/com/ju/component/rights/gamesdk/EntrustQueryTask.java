/*
 * Runs in the background and asks the server for the user's entrust records matching payParams. It
 * keeps the record with the highest status, passes it to GameSdk.processEntrust, and then reports
 * it to the callback as success. A missing response or response body reports failure 1001 instead.
 * All three fields must be set before run.
 */
package com.ju.component.rights.gamesdk;

import com.ju.api.base.ICallback;
import com.ju.component.rights.gamesdk.entity.EntrustResponse;
import com.ju.component.rights.gamesdk.entity.PayParamsInfo;
import com.ju.component.rights.gamesdk.entity.UserEntrusts;
import com.ju.component.rights.gamesdk.entity.UserEntrustsBean;
import com.ju.component.rights.gamesdk.entity.UsrEntrust;
import com.ju.component.rights.gamesdk.net.SdkRequestClient;

class EntrustQueryTask implements Runnable {

    PayParamsInfo payParams;
    ICallback callback;
    GameSdk gameSdk;

    @Override
    public void run() {
        UsrEntrust result = null;
        // Blocking network call made on whatever thread runs this task.
        EntrustResponse entrustResponse = SdkRequestClient.getInstance().queryEntrustPayInfo(payParams);

        if (entrustResponse != null && entrustResponse.response != null) {
            UserEntrustsBean userEntrustsBean = entrustResponse.response;
            UserEntrusts userEntrusts = userEntrustsBean.userEntrusts;

            // keep the entrust with the highest status
            for (UsrEntrust usrEntrust : userEntrusts.usrEntrusts) {
                // The strict greater-than keeps the first of equal statuses, so statuses 2, 4, 4
                // keep the first 4. An empty list leaves result null; processEntrust ignores null,
                // and the callback still receives it as success.
                if (result == null || usrEntrust.getStatus() > result.getStatus()) {
                    result = usrEntrust;
                }
            }

            // processEntrust runs before the callback, so for a status-4 entrust the pay-status
            // request is queued first.
            gameSdk.processEntrust(result);
            callback.onSuccess(result);
        } else {
            callback.onFailure(1001, "get entrustResponse is null");
        }
    }
}
