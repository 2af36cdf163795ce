package com.netease.cloudmusic.env;

import com.netease.cloudmusic.domain.DomainConfig;

/**
 * Which server the app talks to: the main (release) domain, or another one set in its domain
 * setting.
 */
public class ServerEnvironment {
    private static final ServerEnvironment instance = new ServerEnvironment();

    public static ServerEnvironment getInstance() {
        return instance;
    }

    public boolean isMainDomain() {
        return DomainConfig.getInstance().isMainDomain();
    }
}
