package com.netease.cloudmusic.network.cronet.config;

/**
 * The Cronet engine's config modules; key is the name the engine knows a module by.
 */
public enum ConfigType {
    APM,
    IP_STRATEGY;

    public final String key = name();
}
