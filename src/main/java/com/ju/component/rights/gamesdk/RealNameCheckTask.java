/*
 * Checks the user's real-name record once limit params have loaded. It acts only when signVersion
 * is "1" or "2", and any other version makes run do nothing, not even call the callback. With no
 * name on record it reports failure 1 and opens RealNameActivity. With an authStatus below 18
 * while antiAddictionSwitch is 1 it reports failure 2 and starts AntiAddService. Otherwise it
 * reports success.
 */
package com.ju.component.rights.gamesdk;

import android.content.Intent;
import android.text.TextUtils;

import com.ju.api.base.ICallback;
import com.ju.component.rights.gamesdk.activity.RealNameActivity;
import com.ju.component.rights.gamesdk.entity.RealInfo;
import com.ju.component.rights.gamesdk.net.SdkRequestClient;
import com.ju.component.rights.gamesdk.service.AntiAddService;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;

class RealNameCheckTask implements Runnable {

    /**
     * Must be set before run, because its mainHandler is used to start the activity or service.
     */
    GameSdk gameSdk;

    /**
     * Optional; GameSdk leaves it null, so only the started activity or service carry the outcome.
     */
    ICallback callback;

    @Override
    public void run() {
        if (("1".equals(GameSdkUtils.signVersion) || "2".equals(GameSdkUtils.signVersion))) {
            int authStatus = 0;
            String idCard = "";
            // Blocking network call made on the executor thread.
            RealInfo.RealBean data = SdkRequestClient.getInstance().getRealInfo();

            if (null != data && !TextUtils.isEmpty(data.getName())) {
                // The name field becomes the presence test, and authStatus is read only when a
                // name is present, so a missing record keeps authStatus at 0 and takes the first
                // branch.
                idCard = data.getName();
                authStatus = data.getAuthStatus();
            }

            if (TextUtils.isEmpty(idCard)) {
                if (null != callback) {
                    callback.onFailure(1, "no certNo");
                }

                // Posted to the main thread; FLAG_ACTIVITY_NEW_TASK is needed because the activity
                // is started from the application context, not from an Activity.
                gameSdk.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(GameSdkUtils.appContext, RealNameActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        GameSdkUtils.appContext.startActivity(intent);
                    }
                });
            } else if ((authStatus < 18) && GameSdkUtils.commonInfo.antiAddictionSwitch == 1) {
                // Reached only when authStatus is below 18 and antiAddictionSwitch is 1:
                // authStatus 16 with switch 1 lands here, while 16 with switch 0 reaches success.
                if (null != callback) {
                    callback.onFailure(2, "age < 18");
                }

                gameSdk.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intentUserAction = new Intent(GameSdkUtils.appContext, AntiAddService.class);
                        GameSdkUtils.appContext.startService(intentUserAction);
                    }
                });
            } else {
                if (null != callback) {
                    callback.onSuccess(true);
                }
            }
        }
    }
}
