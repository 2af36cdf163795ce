/*
 * Engine contract whose instances are built on demand through the nested factory.
 */
package com.netease.cloudmusic.core.statistic;

interface ExtendedLoggerEngine extends LoggerEngine {
    interface LoggerEngineFactory {

        ExtendedLoggerEngine create();
    }
}
