// Stand-in for the partner TV account SDK's configuration client (not served; its config and account-detail servers are the
// partner's sign-in services, not rebuilt): it has no server to ask, so every read answers nothing.
package com.ju.component.account.util;

import android.content.Context;

import java.util.Map;

public class ConfigReader {
    private static final ConfigReader INSTANCE = new ConfigReader();

    public static ConfigReader getInstance() {
        return INSTANCE;
    }

    public String readRichContent(Context context, String key) {
        return null;
    }

    public String readString(Context context, String key) {
        return null;
    }

    public String sendSignedRequest(Context context, Map<String, String> params) {
        return null;
    }
}
