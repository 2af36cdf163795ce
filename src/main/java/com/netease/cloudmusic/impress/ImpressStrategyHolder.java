package com.netease.cloudmusic.impress;

/**
 * Views implementing this expose their strategy to traversal and root lookup.
 */
public interface ImpressStrategyHolder {
    ImpressStrategy getImpressStrategy();
}
