/*
 * Service contract that creates a LoggerEngine from a CacheConfig and later closes that same
 * engine.
 */
package com.netease.cloudmusic.core.statistic;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.INoProguard;

interface ILoggerService extends INoProguard {

    /**
     * 创建服务
     * @param cacheConfig 缓存配置
     */
    LoggerEngine newLogger(@NonNull CacheConfig cacheConfig);

    /**
     * 关闭服务
     */
    void closeLogger(@NonNull LoggerEngine engine);
}
