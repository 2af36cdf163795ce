/*
 * Eagerly built singleton that holds the Cronet engine and pushes JSON configs and IP diagnosis
 * requests into it. setConfig sends a config to the engine and caches it by type, and the typed
 * getters read that cache back. diagnoseIp blocks on a latch that it hands to the context call.
 * Both act only when engine is a CronetUrlRequestContext; otherwise nothing is cached and
 * diagnosis returns an empty list.
 */
package com.netease.cloudmusic.network.cronet;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.network.cronet.config.ConfigEntry;
import com.netease.cloudmusic.network.cronet.config.ConfigType;
import com.netease.cloudmusic.network.cronet.config.CronetApmConfig;
import com.netease.cloudmusic.network.cronet.config.CronetIPConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.chromium.net.impl.CronetUrlRequestContext;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetManager {

    private static final CronetManager instance = new CronetManager();

    public enum BuildType {
        /**
         * 正式版
         */
        RELEASE,

        /**
         * 内测
         */
        BETA,

        /**
         * debug版
         */
        DEBUG
    }

    private BuildType buildType = BuildType.DEBUG;

    public static CronetManager getInstance() {
        return instance;
    }

    public org.chromium.net.c_2 engine;

    private final Map<Integer, Boolean> switches = new HashMap<>();
    /**
     * A concurrent map lets configs be set and read from different threads; a getter returns null
     * for a type never set.
     */
    private final ConcurrentHashMap<ConfigType, ConfigEntry> configs = new ConcurrentHashMap<>();

    public volatile boolean initialized;
    private boolean quicFullReportOpen = false;

    @Nullable
    public CronetApmConfig getApmConfig() {
        // Callers must store a CronetApmConfig under APM (and a CronetIPConfig under IP_STRATEGY),
        // or these casts throw.
        return (CronetApmConfig) configs.get(ConfigType.APM);
    }

    @WorkerThread
    public List<InetAddress> diagnoseIp(String host) {
        List<InetAddress> addresses = new ArrayList<>();
        if (engine instanceof CronetUrlRequestContext) {
            // The latch and both lists go to IpDiagnoseCallback, and the await below blocks this
            // worker thread until that latch is counted down.
            CountDownLatch latch = new CountDownLatch(1);
            List rawResults = new ArrayList();
            JSONObject body = new JSONObject();
            try {
                body.put("host", host);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((CronetUrlRequestContext) engine).j(ConfigType.IP_STRATEGY.key,
                    "Diagnose.IP",
                    body.toString(),
                    new IpDiagnoseCallback(rawResults, addresses, latch)
            );
            try {
                // There is no timeout; if the thread is interrupted, the list is returned as it
                // stands at that moment.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return addresses;
    }

    @Nullable
    public CronetIPConfig getIpConfig() {
        return (CronetIPConfig) configs.get(ConfigType.IP_STRATEGY);
    }

    public void setConfig(ConfigType cmd, ConfigEntry config) {
        if (engine instanceof CronetUrlRequestContext) {
            ((CronetUrlRequestContext) engine).o(cmd.key, config.toJson());
            // Cached only after the push, so if the push throws, the getters keep the earlier
            // entry.
            configs.put(cmd, config);
        }
    }

    private CronetManager() {
        ICustomConfig service = ServiceFacade.get(ICustomConfig.class);
        if (service != null) {
            // Read with false as the default, and stays false when no config service is
            // registered.
            quicFullReportOpen = service.getMainAppCustomConfig(false, "network#isQuicFullReportOpen");
        }
    }

}
