/*
 * Creates loggers as DelegatingLoggerEngine wrappers over a BiLoggerEngine factory, and closes an
 * engine by calling its close.
 */
package com.netease.cloudmusic.core.statistic;

import androidx.annotation.NonNull;

class LoggerServiceImpl implements ILoggerService {

    @Override
    public void closeLogger(@NonNull LoggerEngine engine) {
        engine.close();
    }

    @Override
    public LoggerEngine newLogger(@NonNull CacheConfig cacheConfig) {
        // The BiLoggerEngine is passed as a lambda instead of being built here.
        return new DelegatingLoggerEngine(() -> new BiLoggerEngine(cacheConfig));
    }
}
