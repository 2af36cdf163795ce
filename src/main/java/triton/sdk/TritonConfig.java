/*
 * Holds Triton settings with these defaults: enabled, debug off, connect, read and write timeouts
 * of 15000, retry and probe intervals of 1000, empty white and black lists, and fallback off. Only
 * the status listener, debug flag, network cache, white list and log config have setters here.
 * clone makes a shallow copy, so the lists, listener, cache adapter and log config are shared with
 * the original.
 */
package triton.sdk;

import androidx.annotation.NonNull;

import servicekeeper.config.LogConfig;
import triton.sdk.api.TritonStatusListener;
import triton.sdk.extension.detect.adapter.NetworkCacheAdapter;
import triton.sdk.internal.TritonGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * Triton config
 */
public class TritonConfig  implements Cloneable {

    private boolean debug = false;
    private List<String> whiteList = new ArrayList();
    private List<String> blackList = new ArrayList();
    private boolean enabled = true;
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private int retryInterval = 1000;
    private int writeTimeout = 15000;
    private int probeInterval = 1000;
    private TritonStatusListener statusListener;
    private NetworkCacheAdapter networkCache;
    private boolean fallbackEnabled;
    private LogConfig logConfig;

    @Override
    @NonNull
    public  TritonConfig clone() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here. The fallback
            // returns this same instance, not a copy.
            return (TritonConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            TritonGlobals.LOGGER.error("[TritonConfig]clone, error: " + e);
            return this;
        }
    }

    public TritonStatusListener getStatusListener() {
        return this.statusListener;
    }

    /**
     * Returns the live list, so a caller's changes alter this config and any clone that shares the
     * list.
     */
    public List<String> getBlackList() {
        return this.blackList;
    }

    public NetworkCacheAdapter getNetworkCache() {
        return this.networkCache;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public int getRetryInterval() {
        return this.retryInterval;
    }

    public List<String> getWhiteList() {
        return this.whiteList;
    }

    public int getWriteTimeout() {
        return this.writeTimeout;
    }

    public int getProbeInterval() {
        return this.probeInterval;
    }

    public LogConfig getLogConfig() {
        return this.logConfig;
    }

    public boolean isFallbackEnabled() {
        return this.fallbackEnabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setStatusListener(TritonStatusListener listener) {
        this.statusListener = listener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setNetworkCache(NetworkCacheAdapter networkCache) {
        this.networkCache = networkCache;
    }

    public void setWhiteList(List<String> list) {
        // null is replaced by a new empty list, so getWhiteList never returns null. A non-null
        // list is stored as given.
        this.whiteList = list == null ? new ArrayList<>() : list;
    }

    public void setLogConfig(LogConfig config) {
        this.logConfig = config;
    }

}
