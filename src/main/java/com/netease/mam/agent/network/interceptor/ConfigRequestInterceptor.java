/*
 * Stamps each outgoing NapmRequest with four headers: the product key, a JSON description of the
 * current user, and the versions of the product config and user config the agent holds. It then
 * passes the request down the chain. When no agent exists, defaults go out instead: an empty key
 * and user, and "0" for both versions.
 */
package com.netease.mam.agent.network.interceptor;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.config.product.ProductConfig;
import com.netease.mam.agent.config.user.UserConfig;
import com.netease.mam.agent.network.ClientException;
import com.netease.mam.agent.network.NapmRequest;
import com.netease.mam.agent.util.Logger;

import org.json.JSONObject;

public class ConfigRequestInterceptor implements Interceptor2<NapmRequest> {
    private static final String TAG = "a";
    private static final String HEADER_PDT_CONFIG_VER = "X-APM-PdtConfigVer";
    private static final String HEADER_USER_CONFIG_VER = "X-APM-UserConfigVer";
    private static final String HEADER_USER = "X-APM-User";
    private static final String HEADER_PRODUCT_KEY = "X-APM-ProductKey";

    @Override
    public void intercept(Chain<NapmRequest> chain) throws ClientException {
        NapmRequest request = chain.getRequest();
        MamAgent agent = MamAgent.get();

        // These defaults remain for any piece that is absent; version "0" is sent whenever the
        // matching config object is null.
        String productKey = "";
        String productConfigVer = "0";
        String userConfigVer = "0";
        String userInfoStr = "";
        if (null != agent) {
            AgentConfig config = agent.getConfig();
            productKey = config.getProductKey();

            ProductConfig productConfig = config.getProductConfig();
            if (productConfig != null) {
                productConfigVer = productConfig.getConfigVer();
            }
            // Stays false without a user config, so the user header always carries the flag once
            // an agent exists.
            boolean isWhiteListUser = false;
            UserConfig userConfig = config.getUserConfig();
            if (userConfig != null) {
                userConfigVer = userConfig.getConfigVer();
                isWhiteListUser = userConfig.isWhiteListUser();
            }

            try {
                // The header value is a compact JSON object, for example
                // {"userId":"u1","whiteListUser":false}.
                JSONObject userJsonObj = new JSONObject();
                userJsonObj.put("userId", config.getAppUserId());
                userJsonObj.put("whiteListUser", isWhiteListUser);
                userInfoStr = userJsonObj.toString();
            } catch (Exception e) {
                Logger.logError("[" + TAG + "] intercept error: " + e.getMessage());
                throw new ClientException("ConfigRequestInterceptor error: " + e.getMessage());
            }
        }
        request.addHeader(HEADER_PRODUCT_KEY, productKey);
        request.addHeader(HEADER_USER, userInfoStr);
        request.addHeader(HEADER_PDT_CONFIG_VER, productConfigVer);
        request.addHeader(HEADER_USER_CONFIG_VER, userConfigVer);

        chain.proceed(request);
    }
}
