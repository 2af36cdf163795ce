package com.netease.cloudmusic.abtest2;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStoreOwner;

import com.netease.cloudmusic.INoProguard;

import java.util.List;
import java.util.Map;

/**
 * Entry point for querying experiment groups and client config, loading and refreshing configs,
 * and applying development overrides.
 */
public interface IABTestManager extends INoProguard {
    /**
     * 实验组是否为c
     * 没有该实验时返回 true
     *
     * @param testKey
     * @return
     */
    boolean checkBelongGroupC(String testKey);

    /**
     * 实验组是否为c
     *
     * @param testKey
     * @param defaultValue 没有该实验时的返回值
     * @return
     */
    boolean checkBelongGroupC(String testKey, boolean defaultValue);

    /**
     * 实验组是否为c
     *
     * 结果按 viewModel 缓存，仅首次访问时计算
     * @param testKey
     * @param viewModelStoreOwner
     * @return
     */
    boolean checkBelongGroupC(String testKey, @Nullable ViewModelStoreOwner viewModelStoreOwner);


    /**
     * 实验组是否为c
     *
     * @param testKey
     * @param viewModelStoreOwner
     * @param defaultValue        没有该实验时的返回值
     * @return
     */
    boolean checkBelongGroupC(String testKey, @Nullable ViewModelStoreOwner viewModelStoreOwner, boolean defaultValue);

    /**
     * 实验组是否不是c
     * 没有该实验时返回 false
     *
     * @param testKey
     * @return
     */
    boolean checkBelongGroupT(String testKey);

    /**
     * 实验组是否不是c
     *
     * @param testKey
     * @param defaultValue 没有该实验时的返回值
     * @return
     */
    boolean checkBelongGroupT(String testKey, boolean defaultValue);

    /**
     * 实验组是否不是c
     * 没有该实验时返回 false
     *
     * @param testKey
     * @param viewModelStoreOwner
     * @return
     */
    boolean checkBelongGroupT(String testKey, @Nullable ViewModelStoreOwner viewModelStoreOwner);

    /**
     * 实验组是否不是c
     *
     * @param testKey
     * @param viewModelStoreOwner
     * @param defaultValue        没有该实验时的返回值
     * @return
     */
    boolean checkBelongGroupT(String testKey, @Nullable ViewModelStoreOwner viewModelStoreOwner, boolean defaultValue);

    /**
     * 获取实验组名称
     * 没有该实验时返回 "c"
     *
     * @param testKey
     * @return
     */
    String checkBelongToWhichGroup(String testKey);

    /**
     * 获取实验组名称
     *
     * @param testKey
     * @param defaultGroupKey
     * @return
     */
    String checkBelongToWhichGroup(String testKey, String defaultGroupKey);

    /**
     * 检查 实验的客户端拓展字段
     * 可能返回null
     */
    Map<String, Object> checkClientConfig(String testKey);

    /**
     * 检查 实验的客户端拓展字段
     */
    Object checkClientConfig(String testKey, String configKey);

    /**
     * 实验结果获取
     */
    ABTestConfig checkExperiment(String testKey);

    /**
     * In ABTestManagerImpl, listeners are unsupported: a non-null listener throws and a null one
     * does nothing.
     */
    void checkExperiment(ExperimentListener listener);

    /**
     * Initializes each underlying model with the same cache version.
     */
    void init(Context context, int abTestCacheVersion);

    /**
     * Fetches configs for the non-libra model only. The callback belongs to that fetch.
     */
    void refresh(long ifModifiedSince, RefreshCallback refreshCallback);

    /**
     * Fetches libra configs. No callback is available.
     */
    void refreshLibra(long ifModifiedSince);

    /**
     * Applies a config JSON string to the non-libra model.
     */
    void refreshLocalCache(String localCache, RefreshCallback refreshCallback);

    void refreshLibraLocalCache(String localCache, RefreshCallback refreshCallback);

    /**
     * True when any underlying model has a cached config.
     */
    boolean isLocalCacheExit();

    /**
     * 获取所有实验配置
     */
    Map<String, ABTestConfig> getAllConfig();

    /**
     * The two lists are passed unchanged to every model's registerKeys.
     */
    void addABTestCodes(List<String> fullTests, List<String> filterTests);

    /**
     * DEV 修改某个具象实验
     */
    void updateExperiment4Dev(String testKey, ABTestConfig group);

    /**
     * DEV 移除某个具象实验
     */
    void removeExperiment4Dev(String testKey);

    /**
     * DEV 修改某个 libra 具象实验
     */
    void updateLibraExperiment4Dev(String testKey, LibraABTestConfig config);

    /**
     * DEV 移除某个 libra 具象实验
     */
    void removeLibraExperiment4Dev(String testKey);

    /**
     * Passes the scene to each model's reportGroup.
     */
    void logServerExperiments(String scene);

    /**
     * 获取实验组字符串
     */
    String getLogStr();

    /**
     * 获取libra实验组字符串
     */
    String getLibraLogStr();

    /**
     * 获取当前实验在指定组的实验桶信息
     *
     * 不检查实验合法性 和 分组合法性, 直接读取Libra层的bucket信息
     *
     * @param testKey
     * @param groupName
     * @return
     * 当前实验的在指定分组中的实验桶信息 (可能为null)
     */
    @Nullable String getBucketInfoByGroupName(String testKey, String groupName);

    /**
     * 获取当前实验的所有实验桶信息
     *
     * @param testKey
     * @return
     * 当前实验的所有实验桶信息 (可能为null)
     */
    @Nullable Map<String, String> getExpInfo(String testKey);
}
