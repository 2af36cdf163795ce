/*
 * Lazily reads and caches three network experiment settings. The audio P2P downgrade parameters
 * come from custom config, and the PCDN retry and Xunlei request strategy groups come from A/B
 * tests. Each getter uses double-checked locking on a volatile field, so the source is consulted
 * once and later calls return the cached value without locking. Cached values are never reset, so
 * a changed config or experiment is not seen by this instance again. Getters never return null:
 * missing services or configs fall back to a default parameter object or the group name "none".
 */
package com.netease.cloudmusic.network.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.abtest2.ABTestConfig;
import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;

public class NetworkExperimentConfig {
    /**
     * volatile is required by the double-checked creation in getInstance, so no thread sees a
     * partly built object.
     */
    private static volatile NetworkExperimentConfig instance;

    private volatile String xunleiStrategyGroup = null;
    private volatile String pcdnRetryGroup = null;

    private volatile AudioP2PDowngradeParameter downgradeParameter = null;

    /**
     * Separate locks let the two A/B lookups run without blocking each other.
     */
    private final Object xunleiLock = new Object();
    private final Object pcdnLock = new Object();

    public static NetworkExperimentConfig getInstance() {
        if (instance == null) {
            synchronized (NetworkExperimentConfig.class) {
                if (instance == null) {
                    instance = new NetworkExperimentConfig();
                }
            }
        }
        return instance;
    }

    private NetworkExperimentConfig() {

    }

    @NonNull
    public AudioP2PDowngradeParameter getDowngradeParameter() {
        if (downgradeParameter == null) {
            // Locks on the parameter class object, so it shares that lock with any other code
            // synchronising on that class.
            synchronized (AudioP2PDowngradeParameter.class) {
                if (downgradeParameter == null) {
                    ICustomConfig iCustomConfig = ServiceFacade.get(ICustomConfig.class);
                    if (iCustomConfig != null) {
                        // The empty JSONObject is the default passed to the lookup. A null result
                        // still falls back to a default parameter object.
                        JSONObject jsonObject = iCustomConfig.getMainAppCustomConfig(new JSONObject(), "play#p2pRetryConfig");

                        if (jsonObject != null) {
                            downgradeParameter = AudioP2PDowngradeParameter.parse(jsonObject);
                            String message = "jsonObject = " + jsonObject + "  audioP2PDowngradeParameter = " + downgradeParameter.toString();
                        } else {
                            this.downgradeParameter = new AudioP2PDowngradeParameter();
                        }
                    } else {
                        this.downgradeParameter = new AudioP2PDowngradeParameter();
                        String message = "iCustomConfig = null  audioP2PDowngradeParameter = " + downgradeParameter.toString();
                    }
                }
            }
        }
        return this.downgradeParameter;
    }

    @NonNull
    public String getPcdnRetryGroup() {
        if (pcdnRetryGroup == null) {
            synchronized (pcdnLock) {
                if (pcdnRetryGroup == null) {
                    // "none" remains the group when the manager or experiment is missing or the
                    // group name is empty.
                    String strategy = "none";
                    IABTestManager manager = ServiceFacade.get(IABTestManager.class);
                    if (manager != null) {
                        ABTestConfig config = manager.checkExperiment("pcdnRetryStrategy");
                        if (config != null) {
                            if (!TextUtils.isEmpty(config.abtestgroup)) {
                                strategy = config.abtestgroup;
                            }
                        }
                    }
                    pcdnRetryGroup = strategy;
                }
            }
        }
        return pcdnRetryGroup;
    }

    @NonNull
    public String getXunleiStrategyGroup() {
        if (this.xunleiStrategyGroup == null) {
            synchronized (xunleiLock) {
                if (this.xunleiStrategyGroup == null) {
                    // Same fallback rule as the PCDN retry group.
                    String strategy = "none";
                    IABTestManager manager = ServiceFacade.get(IABTestManager.class);
                    if (manager != null) {
                        ABTestConfig config = manager.checkExperiment("xunlei-sdk-request-strategy-android");
                        if (config != null) {
                            if (!TextUtils.isEmpty(config.abtestgroup)) {
                                strategy = config.abtestgroup;
                            }
                        }
                    }
                    this.xunleiStrategyGroup = strategy;
                }
            }
        }
        return this.xunleiStrategyGroup;
    }
}
