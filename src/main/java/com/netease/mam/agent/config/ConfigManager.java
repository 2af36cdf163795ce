/*
 * Turns raw JSON configuration strings into ProductConfig and UserConfig objects through two
 * ordered chains of handlers, held by one shared instance. Each get method parses first: the
 * string is read as a JSON object, a builder is seeded with the raw text, and each handler in the
 * matching list fills the builder in turn. The built object then goes back through the same
 * handlers' apply step. Handlers run in the order the constructor adds them, and every parse and
 * get method is synchronized on the single instance, so only one runs at a time.
 */
package com.netease.mam.agent.config;

import android.text.TextUtils;

import com.netease.mam.agent.config.product.ProductConfig;
import com.netease.mam.agent.config.handler.ConfigHandler;
import com.netease.mam.agent.config.handler.OfflineConfigHandler;
import com.netease.mam.agent.config.handler.ProductConfigHandler;
import com.netease.mam.agent.config.handler.ReportConfigHandler;
import com.netease.mam.agent.config.handler.RequestCounterConfigHandler;
import com.netease.mam.agent.config.handler.SdkConfigHandler;
import com.netease.mam.agent.config.user.UserConfig;
import com.netease.mam.agent.config.user.handler.UserConfigHandler;
import com.netease.mam.agent.config.user.handler.UserConfigVersionHandler;
import com.netease.mam.agent.config.user.handler.WhiteListConfigHandler;
import com.netease.mam.agent.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private static final String TAG = "a";
    /**
     * Order matters: during parsing, a handler that returns false stops every handler after it and
     * discards the result.
     */
    private final List<ConfigHandler> productHandlers = new ArrayList<>();
    private final List<UserConfigHandler> userHandlers = new ArrayList<>();

    private ConfigManager() {
        productHandlers.add(new ProductConfigHandler());
        productHandlers.add(new OfflineConfigHandler());
        productHandlers.add(new ReportConfigHandler());
        productHandlers.add(new RequestCounterConfigHandler());
        productHandlers.add(new SdkConfigHandler());
        // Add more ConfigHandler...
        userHandlers.add(new UserConfigVersionHandler());
        userHandlers.add(new WhiteListConfigHandler());
        // Add more UserConfigHandler...
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class, and JVM class
     * initialization makes that happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 根据原始配置信息获取产品配置
     */
    public synchronized ProductConfig getProductConfig(String configStr) {
        // Null comes back for empty input, for malformed input and for a handler veto during
        // parsing, so the result alone cannot tell these cases apart.
        ProductConfig productConfig = parseProductConfig(configStr);
        if (productConfig == null) {
            return null;
        }
        // Apply step: a false ends the loop, but the built config is still returned; an exception
        // is only logged, and the next handler still runs.
        for (ConfigHandler configHandler : productHandlers) {
            try {
                if (!configHandler.apply(productConfig)) {
                    // 有一方配置不满足，则不再处理后续配置
                    break;
                }
            } catch (Exception e) {
                Logger.debug("[" + TAG + "] handlerProductConfig error: "  + e.getMessage());
            }
        }
        return productConfig;
    }

    /**
     * 解析配置，配合开关功能
     */
    public synchronized ProductConfig parseProductConfig(String configStr) {
        // TextUtils.isEmpty covers both null and zero-length input, so neither reaches the JSON
        // parser.
        if (TextUtils.isEmpty(configStr)) {
            Logger.debug("[" + TAG + "] configStr is empty");
            return null;
        }
        JSONObject configJson = null;
        // A JSONException leaves configJson null, and the check below turns that into a null
        // result; valid JSON that is not an object, such as an array, also throws here.
        try {
            configJson = new JSONObject(configStr);
        } catch (JSONException e) {
            Logger.error("[" + TAG + "]" + e.getMessage());
        }
        if (configJson == null) {
            Logger.debug("[" + TAG + "] configJson is empty");
            return null;
        }
        ProductConfig.Builder productConfigBuilder = new ProductConfig.Builder();
        // 默认设置原始配置信息到原始配置中，在部分配置对出现异常的情况可安全降级
        productConfigBuilder.setOriginPdtConfigJson(configStr);
        // Unlike apply, a false here discards the whole config. An exception is logged and
        // skipped, so the builder keeps whatever that handler set before throwing, along with the
        // raw text set above.
        for (ConfigHandler configHandler : productHandlers) {
            try {
                if (!configHandler.parse(configJson, productConfigBuilder)) {
                    // 如果有一方开关返回false，则置空
                    return null;
                }
            } catch (Exception e) {
                Logger.debug("[" + TAG + "] parseProductConfig error: "  + e.getMessage());
            }
        }
        ProductConfig productConfig = productConfigBuilder.build();
        Logger.debug("[" + TAG + "] parseProductConfig: " + productConfig);
        return productConfig;
    }

    /**
     * 根据原始配置信息获取用户配置
     */
    public synchronized UserConfig getUserConfig(String configStr) {
        // Same two-phase flow as getProductConfig, with the user handler list: a null from parsing
        // is returned unchanged, and a false from apply only stops the remaining handlers.
        UserConfig userConfig = parseUserConfig(configStr);
        if (userConfig == null) {
            return null;
        }
        for (UserConfigHandler configHandler : userHandlers) {
            try {
                if (!configHandler.apply(userConfig)) {
                    // 有一方配置不满足，则不再处理后续配置
                    break;
                }
            } catch (Exception e) {
                Logger.debug("[" + TAG + "] handlerUserConfig error: "  + e.getMessage());
            }
        }
        return userConfig;
    }

    /**
     * Mirrors parseProductConfig for user settings: empty or non-object input gives null, a
     * handler returning false gives null, and a handler exception is logged before the next
     * handler runs.
     */
    public synchronized UserConfig parseUserConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            Logger.debug("[" + TAG + "] configStr is empty");
            return null;
        }
        JSONObject configJson = null;
        try {
            configJson = new JSONObject(configStr);
        } catch (JSONException e) {
            Logger.error("[" + TAG + "]" + e.getMessage());
        }
        if (configJson == null) {
            Logger.debug("[" + TAG + "] configJson is empty");
            return null;
        }
        UserConfig.Builder userConfigBuilder = new UserConfig.Builder();
        // 默认设置原始配置信息到原始配置中，在部分配置对出现异常的情况可安全降级
        userConfigBuilder.setOriginUserConfigJson(configStr);
        for (UserConfigHandler configHandler : userHandlers) {
            try {
                if (!configHandler.parse(configJson, userConfigBuilder)) {
                    // 如果有一方开关返回false，则置空
                    return null;
                }
            } catch (Exception e) {
                Logger.debug("[" + TAG + "] parseUserConfig error: "  + e.getMessage());
            }
        }
        UserConfig userConfig = userConfigBuilder.build();
        Logger.debug("[" + TAG + "] parseUserConfig: " + userConfig);
        return userConfig;
    }
}
