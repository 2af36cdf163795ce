/*
 * Packs the logged-in user's account key, mobile-verified flag, subscriber id and birthday
 * timestamp into a Bundle for the callback, and reports failure 1010 when nobody is logged in.
 * With a null callback, run does nothing, not even the login check.
 */
package com.ju.component.rights.gamesdk;

import android.os.Bundle;

import com.ju.api.base.ICallback;
import com.ju.component.account.manager.AccountInfoManager;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;

class UserInfoBundleTask implements Runnable {

    ICallback callback;

    @Override
    public void run() {
        if (null != callback) {
            boolean isLogin = GameSdkUtils.isLoggedIn();

            if (isLogin) {
                Bundle infoBundle = new Bundle();
                infoBundle.putString("PhoneNumber", AccountInfoManager.getInstance().getAccountKey());
                // getCustomerInfo is called again for the birthday below, so both values come from
                // whatever it returns at each call.
                infoBundle.putInt("isMobileVerified", AccountInfoManager.getInstance().getCustomerInfo().getMobilePhoneChecked());
                // The "UserIcon" key carries the subscriber id value.
                infoBundle.putString("UserIcon", AccountInfoManager.getInstance().getSubscriberId());
                infoBundle.putLong("UserBirthday", AccountInfoManager.getInstance().getCustomerInfo().birthdayTimeStamp);
                callback.onSuccess(infoBundle);
            } else {
                callback.onFailure(1010, "is not login");
            }
        }
    }
}
