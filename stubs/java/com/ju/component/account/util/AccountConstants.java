// Stand-in for the partner TV account SDK's constants (not served): the app key pair it signs in with and its account provider.
package com.ju.component.account.util;

import android.net.Uri;

public class AccountConstants {
    public static String appKey;
    public static String appSecret;

    public static class AccountUris {
        /** The account app's token provider; absent on other devices, so queries return no rows. */
        public static final Uri accountUri = Uri.parse("content://com.hisense.hitv.hicloud.account/account");
    }
}
