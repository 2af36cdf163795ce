/*
 * Implements IABTestManager by delegating to a default experiment store and, unless DISABLE_LIBRA
 * is set when the singleton is built, a second libra store. Lookups try the libra store first and
 * fall back to the default one, and the group checks reduce a config to whether its group key is
 * "c". The ViewModel overloads fix a group answer per ViewModelStoreOwner. init, cache loading,
 * dev overrides and reporting are forwarded to each store that exists; refresh goes to the default
 * store and refreshLibra to the libra store.
 */
package com.netease.cloudmusic.abtest2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ABTestManagerImpl implements IABTestManager {

    /** 为 true 时不创建 libra 实验模型 */
    static boolean DISABLE_LIBRA = true;

    /**
     * Suffixes that keep the cached C answer and the cached T answer for one experiment in
     * separate ViewModel slots.
     */
    private static final String TAIL_C = "_C";
    private static final String TAIL_T = "_T";
    private final BaseABTestManager<ABTestConfig> mModel;
    /**
     * Null when libra was disabled at construction; each use in this class checks for that.
     */
    private BaseABTestManager<LibraABTestConfig> libraModel;

    public static ABTestManagerImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance call, and class initialization
     * handles concurrent first calls.
     */
    private static final class InstanceHolder {

        private static final ABTestManagerImpl INSTANCE = new ABTestManagerImpl();
    }

    /**
     * DISABLE_LIBRA is read only here, so changing it after the first getInstance call has no
     * effect.
     */
    private ABTestManagerImpl() {
        mModel = new DefaultABTestManager();

        if (!DISABLE_LIBRA) {
            libraModel = new LibraExperimentStore();
        }
    }

    /**
     * For example "search" gives "search_C" for the C check and "search_T" for the T check.
     */
    private String getViewModelKey(String testKey, boolean isC) {
        return isC ? testKey + TAIL_C : testKey + TAIL_T;
    }

    @Override
    public boolean checkBelongGroupC(String testKey, boolean defaultValue) {
        ABTestConfig config = checkExperiment(testKey);
        // True only when the group key is exactly "c"; group "t1" gives false, and a missing
        // experiment gives defaultValue.
        return config != null ? "c".equals(config.getGroupKeys()) : defaultValue;
    }

    @Override
    public boolean checkBelongGroupC(String testKey) {
        return checkBelongGroupC(testKey, true);
    }

    @Override
    public boolean checkBelongGroupT(String testKey, boolean defaultValue) {
        ABTestConfig config = checkExperiment(testKey);
        // With no config this is not the negation of checkBelongGroupC: each returns its own
        // default. The one-argument forms default to true for C and false for T, so an unknown
        // experiment counts as control in both.
        return config != null ? !"c".equals(config.getGroupKeys()) : defaultValue;
    }

    @Override
    public boolean checkBelongGroupT(String testKey) {
        return checkBelongGroupT(testKey, false);
    }

    @Override
    public String checkBelongToWhichGroup(String testKey, String defaultGroupKey) {
        ABTestConfig config = checkExperiment(testKey);
        return config != null ? config.getGroupKeys() : defaultGroupKey;
    }

    @Override
    public String checkBelongToWhichGroup(String testKey) {
        return checkBelongToWhichGroup(testKey, "c");
    }

    @Override
    public boolean checkBelongGroupC(String testKey, @Nullable ViewModelStoreOwner viewModelStoreOwner) {
        return checkBelongGroupC(testKey, viewModelStoreOwner, true);
    }

    @Override
    public boolean checkBelongGroupC(String testKey, @Nullable ViewModelStoreOwner viewModelStoreOwner, boolean defaultValue) {
        // The first call for a key on a given owner works out the answer and stores it in that
        // owner's ABTestViewModel; later calls return the stored value, so it stays fixed for that
        // owner even after configs are refreshed. The defaultValue of that first call is the one
        // that gets stored.
        if (viewModelStoreOwner != null) {
            ABTestViewModel viewModel = new ViewModelProvider(viewModelStoreOwner).get(ABTestViewModel.class);
            Boolean flag = viewModel.getFlag(getViewModelKey(testKey, true));
            if (flag == null) {
                flag = checkBelongGroupC(testKey, defaultValue);
                viewModel.setFlag(getViewModelKey(testKey, true), flag);
            }
            return flag;
        } else {
            return checkBelongGroupC(testKey, defaultValue);
        }
    }

    @Override
    public boolean checkBelongGroupT(String testKey, @Nullable ViewModelStoreOwner viewModelStoreOwner) {
        return checkBelongGroupT(testKey, viewModelStoreOwner, false);
    }

    @Override
    public boolean checkBelongGroupT(String testKey, @Nullable ViewModelStoreOwner viewModelStoreOwner, boolean defaultValue) {
        // Same caching as the C variant, but under the _T key, so a cached C answer is never
        // reused for a T query.
        if (viewModelStoreOwner != null) {
            ABTestViewModel viewModel = new ViewModelProvider(viewModelStoreOwner).get(ABTestViewModel.class);
            Boolean flag = viewModel.getFlag(getViewModelKey(testKey, false));
            if (flag == null) {
                flag = checkBelongGroupT(testKey, defaultValue);
                viewModel.setFlag(getViewModelKey(testKey, false), flag);
            }
            return flag;
        } else {
            return checkBelongGroupT(testKey, defaultValue);
        }
    }

    @Override
    @Nullable
    public Map<String, Object> checkClientConfig(String testKey) {
        ABTestConfig config = checkExperiment(testKey);
        if (config != null) {
            return config.clientConfig;
        }
        return null;
    }

    @Override
    @Nullable
    public Object checkClientConfig(String testKey, String configKey) {
        Map<String, Object> configMap = checkClientConfig(testKey);
        // Returns null when the experiment has no config, when it has no extras, and when
        // configKey is absent.
        if (configMap != null && configMap.containsKey(configKey)) {
            return configMap.get(configKey);
        }
        return null;
    }

    @Override
    public Map<String, ABTestConfig> getAllConfig() {
        // Returns a new map. Libra entries overwrite default ones with the same name, matching the
        // libra-first order of checkExperiment.
        Map<String, ABTestConfig> finalMap = new HashMap<>(mModel.getAllConfigs());

        if (libraModel != null) {
            finalMap.putAll(libraModel.getAllConfigs());
        }
        return finalMap;
    }

    @Override
    public void addABTestCodes(List<String> testCodes, List<String> fhTestsCodes) {
        mModel.registerKeys(testCodes, fhTestsCodes);
        if (libraModel != null) {
            libraModel.registerKeys(testCodes, fhTestsCodes);
        }
    }

    @Override
    public void updateExperiment4Dev(final String testKey, ABTestConfig group) {
        mModel.addDebugConfig(testKey, group);
    }

    @Override
    public void removeExperiment4Dev(final String testKey) {
        mModel.removeDebugConfig(testKey);
    }

    @Override
    public void updateLibraExperiment4Dev(String testKey, LibraABTestConfig config) {
        if (libraModel != null) {
            libraModel.addDebugConfig(testKey, config);
        }
    }

    @Override
    public void removeLibraExperiment4Dev(String testKey) {
        if (libraModel != null) {
            libraModel.removeDebugConfig(testKey);
        }
    }

    @Override
    public ABTestConfig checkExperiment(String testKey) {
        ABTestConfig config = null;
        if (libraModel != null) {
            config = libraModel.getConfig(testKey);
        }
        // Falls back to the default store when libra is disabled or has no entry for the key.
        return config == null ? mModel.getConfig(testKey) : config;
    }

    @Override
    public void checkExperiment(ExperimentListener listener) {
        if (listener != null) {
            // 不支持监听，传入监听者时抛出 NullPointerException
            throw null;
        }
    }

    @Override
    public void init(Context context, int abTestCacheVersion) {
        mModel.init(context, abTestCacheVersion);
        if (libraModel != null) {
            libraModel.init(context, abTestCacheVersion);
        }
    }

    @Override
    public void refresh(long ifModifiedSince, RefreshCallback refreshCallback) {
        // Only the default store is refreshed here; refreshLibra handles the libra store and
        // passes no callback.
        mModel.fetchConfigs(ifModifiedSince, refreshCallback);
    }

    @Override
    public void refreshLibra(long ifModifiedSince) {
        if (libraModel != null) {
            libraModel.fetchConfigs(ifModifiedSince, null);
        }
    }

    @Override
    public void refreshLocalCache(String configJson, RefreshCallback refreshCallback) {
        mModel.applyConfigJson(configJson, refreshCallback);
    }

    @Override
    public void refreshLibraLocalCache(String configJson, RefreshCallback refreshCallback) {
        if (libraModel != null) {
            libraModel.applyConfigJson(configJson, refreshCallback);
        }
    }

    @Override
    public boolean isLocalCacheExit() {
        // True if either store reports a cached config.
        return mModel.hasCachedConfig() || (libraModel != null && libraModel.hasCachedConfig());
    }

    @Override
    public String getLogStr() {
        String log = mModel.getGroupsText();
        // Never returns null: a null or empty text from the store comes back as "".
        return TextUtils.isEmpty(log) ? "" : log;
    }

    @Override
    public String getLibraLogStr() {
        if (libraModel == null) {
            return "";
        } else {
            String libraLog = libraModel.getGroupsText();
            return TextUtils.isEmpty(libraLog) ? "" : libraLog;
        }
    }

    @Override
    public Map<String, String> getExpInfo(String testKey) {
        // Bucket info exists only on libra configs, so this is null when libra is disabled, even
        // if the default store knows the experiment.
        if (libraModel != null) {
            LibraABTestConfig targetConfig = libraModel.getConfig(testKey);
            if (targetConfig != null) {
                return targetConfig.expInfo;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getBucketInfoByGroupName(String testKey, String groupName) {
        Map<String, String> targetConfig = getExpInfo(testKey);
        if (targetConfig != null) {
            // Looks up groupName as a key in that map without checking it against the experiment's
            // current group.
            return targetConfig.get(groupName);
        }
        return null;
    }

    @Override
    public void logServerExperiments(String scene) {
        mModel.reportGroup(scene);
        if (libraModel != null) {
            libraModel.reportGroup(scene);
        }
    }
}
