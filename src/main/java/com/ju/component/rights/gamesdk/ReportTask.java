/*
 * Fills checkInfo with the current customer id, device id, app flavor as bizId and access token,
 * then reports game behavior to the server. The result is passed to onSuccess without a check.
 * checkInfo must be set before run and is changed in place.
 */
package com.ju.component.rights.gamesdk;

import com.ju.api.base.ICallback;
import com.ju.component.account.manager.AccountInfoManager;
import com.ju.component.rights.gamesdk.entity.CheckInfo;
import com.ju.component.rights.gamesdk.entity.ReportInfo;
import com.ju.component.rights.gamesdk.net.SdkRequestClient;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;

class ReportTask implements Runnable {

    CheckInfo checkInfo;

    ICallback callback;

    @Override
    public void run() {
        // These four fields are overwritten on every run, so any values the caller put in them are
        // replaced.
        checkInfo.customerId = AccountInfoManager.getInstance().getCustomerId();
        checkInfo.deviceId = GameSdkUtils.getDeviceId();
        checkInfo.bizId = GameSdkUtils.appFlavor;
        checkInfo.accessToken = AccountInfoManager.getInstance().getSecretToken();
        ReportInfo result = SdkRequestClient.getInstance().reportGameBehavior(checkInfo);

        if (null != callback) {
            callback.onSuccess(result);
        }
    }
}
