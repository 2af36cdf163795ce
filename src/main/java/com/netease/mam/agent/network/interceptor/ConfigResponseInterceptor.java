/*
 * Reads the product-config and user-config strings carried by a NapmResponse and hands each
 * non-empty one to the ConfigManager singleton before continuing the chain.
 */
package com.netease.mam.agent.network.interceptor;

import android.text.TextUtils;

import com.netease.mam.agent.config.ConfigManager;
import com.netease.mam.agent.network.ClientException;
import com.netease.mam.agent.network.NapmResponse;

public class ConfigResponseInterceptor implements Interceptor2<NapmResponse> {
    private static final String TAG = "b";

    @Override
    public void intercept(Interceptor2.Chain<NapmResponse> chain) throws ClientException {
        NapmResponse request = chain.getRequest();
        String pc = request.getPc();//productConfig
        String uc = request.getUc();//userConfig
        // A null or empty field skips the call, so only configs the response actually carries are
        // passed on.
        if (!TextUtils.isEmpty(pc)) {
            ConfigManager.getInstance().getProductConfig(pc);
        }
        if (!TextUtils.isEmpty(uc)) {
            ConfigManager.getInstance().getUserConfig(uc);
        }
        chain.proceed(request);
    }
}
