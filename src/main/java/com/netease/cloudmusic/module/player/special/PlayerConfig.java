/*
 * Reads player settings from the main-app custom config through ICustomConfig, with hardcoded
 * fallbacks when the service is missing or a key is absent. It covers the Dolby loudness config
 * string, the PCDN notify duration, and four cache and buffering durations bundled in
 * CacheParamsModel. getDefaultCacheParams and getCacheParams use the same default numbers, so a
 * config with none of the keys yields a model equal to the default one. The singleton instance
 * holds no state, since every getter is static.
 */
package com.netease.cloudmusic.module.player.special;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;

import kotlin.jvm.JvmStatic;

/**
 * 播放器相关的配置
 */
public final class PlayerConfig {
    public static final PlayerConfig instance = new PlayerConfig();

    private PlayerConfig() {
    }

    @JvmStatic
    public static final String getDolbyLoudnessConfig() {
        ICustomConfig iCustomConfigService = ServiceFacade.get(ICustomConfig.class);
        String nullable = null;
        if (iCustomConfigService != null) {
            nullable = iCustomConfigService.getMainAppCustomConfig("", "audioPlayer#dolbyLoudnessConfig");
        }
        // A missing service and a null lookup both yield "" rather than null.
        return nullable == null ? "" : nullable;
    }


    /**
     * 获取PCDN通知时长，如果获取不到，则使用默认值
     */
    @JvmStatic
    public static final int getPcdnNotifyDuration() {
        Integer notifyDuration = null;
        ICustomConfig iCustomConfigService = ServiceFacade.get(ICustomConfig.class);
        if (iCustomConfigService != null) {
            notifyDuration = iCustomConfigService.getMainAppCustomConfig(500, "play#PCDNNotifyDuration");
        }
        // 500 serves as the config default and also as the result when the service is missing or
        // the lookup returns null.
        return notifyDuration == null ? 500 : notifyDuration;
    }


    /**
     * Immutable value holder; equals and hashCode use Double.compare and doubleToLongBits, so NaN
     * fields compare equal and 0.0 differs from -0.0.
     */
    public static final class CacheParamsModel {@Override
    public String toString() {
        return "CacheParamsModel(signalDuration=" + signalDuration + ", durationMax=" + durationMax + ", bufferingMinDuration=" + bufferingMinDuration + ", bufferingPopDuration=" + bufferingPopDuration + ")";
    }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CacheParamsModel)) return false;

            CacheParamsModel cacheParamsModel = (CacheParamsModel) o;

            if (Double.compare(cacheParamsModel.signalDuration, signalDuration) != 0) return false;
            if (Double.compare(cacheParamsModel.durationMax, durationMax) != 0) return false;
            if (Double.compare(cacheParamsModel.bufferingMinDuration, bufferingMinDuration) != 0)
                return false;
            return Double.compare(cacheParamsModel.bufferingPopDuration, bufferingPopDuration) == 0;
        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            temp = Double.doubleToLongBits(signalDuration);
            result = (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(durationMax);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(bufferingMinDuration);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(bufferingPopDuration);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        private final double bufferingMinDuration;
        private final double bufferingPopDuration;

        public final double getBufferingMinDuration() {
            return bufferingMinDuration;
        }

        public final double getBufferingPopDuration() {
            return bufferingPopDuration;
        }

        public final double getDurationMax() {
            return durationMax;
        }

        public final double getSignalDuration() {
            return signalDuration;
        }

        private final double durationMax;

        private final double signalDuration;



        /**
         * Argument order is signalDuration, durationMax, bufferingMinDuration,
         * bufferingPopDuration; getCacheParams passes cache_min, cache_mac, buffering_min and
         * buffering_max in that order.
         */
        public CacheParamsModel( double d, double d2,  double d3,  double d4) {
            this.signalDuration = d;
            this.durationMax = d2;
            this.bufferingMinDuration = d3;
            this.bufferingPopDuration = d4;
        }
    }


    @JvmStatic
    public static final CacheParamsModel getDefaultCacheParams() {
        // Same numbers as the per-key fallbacks in getCacheParams.
        return new CacheParamsModel(4.2, 5.0, 1.0, 1.5);
    }


    /**
     * 从配置读取缓存参数，缺失项使用默认值
     */
    @JvmStatic
    public static final CacheParamsModel getCacheParams() {
        ICustomConfig iCustomConfigService = ServiceFacade.get(ICustomConfig.class);
        JSONObject jsonObject = null;
        if (iCustomConfigService != null) {
            jsonObject = iCustomConfigService.getMainAppCustomConfig(new JSONObject(), "audioPlayer#playbackCacheParamsTemp");
        }
        // A null result is replaced by an empty object so that each of the four reads falls back
        // to its default.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // fastjson getDouble returns null for an absent key, so each field falls back on its own;
        // {"cache_min":3} gives (3.0, 5.0, 1.0, 1.5).
        Double d = jsonObject.getDouble("cache_min");
        double doubleValue = d == null ? 4.2d : d.doubleValue();
        Double d2 = jsonObject.getDouble("cache_mac");
        double doubleValue2 = d2 == null ? 5.0d : d2.doubleValue();
        Double d3 = jsonObject.getDouble("buffering_min");
        double doubleValue3 = d3 == null ? 1.0d : d3.doubleValue();
        Double d4 = jsonObject.getDouble("buffering_max");
        return new CacheParamsModel(doubleValue, doubleValue2, doubleValue3, d4 == null ? 1.5d : d4.doubleValue());
    }


}
