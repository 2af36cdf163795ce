package com.netease.cloudmusic.datareport.provider;

import java.util.Map;

/**
 * Combines a parameter map with a context map into one result.
 */
public interface ParamsMerger {
    /**
     * @param params  初始参数
     * @param context 上下文参数
     * @return 合并过的参数
     */
    Map<String, Object> mergeParams(Map<String, Object> params, Map<String, Object> context);
}
