package com.netease.cloudmusic.core.statistic;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Holds a processor and a StatisticEnabledChecker taken from the Builder. Either one is null if
 * its setter was never called.
 */
public class LogPipeline {
    public final LogProcessor processor;
    public final StatisticEnabledChecker store;

    /**
     * upload sends the string that process made for an event. process turns content plus config
     * into the string that is kept.
     */
    public interface LogProcessor{
        /**
         * @param eventId event id
         */
        void upload(@NonNull String eventId, @NonNull String lastContent);

        /**
         * Turns the event content into the string that is stored.
         * @param eventId event id
         * @param resultPack the event content
         * @return transformed data
         */
        String process(@NonNull String eventId, @NonNull JSONObject resultPack, @NonNull Map<String, Object> config);
    }

    public LogPipeline(Builder builder) {
        this.processor = builder.processor;
        this.store = builder.store;
    }

    public static class Builder {
        private StatisticEnabledChecker store;
        private LogProcessor processor;

        public LogPipeline build() {
            return new LogPipeline(this);
        }

        public Builder setProcessor(LogProcessor processor) {
            this.processor = processor;
            return this;
        }

        public Builder setStore(StatisticEnabledChecker store) {
            this.store = store;
            return this;
        }
    }
}
