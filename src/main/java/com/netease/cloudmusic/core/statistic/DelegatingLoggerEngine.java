/*
 * Adapts an ExtendedLoggerEngine to the LoggerEngine interface. Every call is forwarded unchanged
 * to one engine, which a factory builds when this adapter is constructed.
 */
package com.netease.cloudmusic.core.statistic;

class DelegatingLoggerEngine implements LoggerEngine {
    private final ExtendedLoggerEngine engine;

    /**
     * A null factory throws NullPointerException with the given message. create() is called once
     * here, so every later call reaches that same engine.
     */
    DelegatingLoggerEngine(final ExtendedLoggerEngine.LoggerEngineFactory factory) {
        StatisticChecks.requireNonNull(factory, "Nonnull LoggerEngineFactory must be set.");
        engine = factory.create();
    }

    @Override
    public void start() {
        engine.start();
    }

    @Override
    public void flush() {
        engine.flush();
    }

    @Override
    public void setUserId(final String id) {
        engine.setUserId(id);
    }

    @Override
    public void close() {
        engine.close();
    }

    @Override
    public void setUploadInterval(final long millis) {
        engine.setUploadInterval(millis);
    }

    @Override
    public void forceUpload() {
        engine.forceUpload();
    }

    @Override
    public void log(final String message) {
        engine.log(message);
    }
}
