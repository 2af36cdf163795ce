/*
 * A contract that turns a key expression string into a resolved string.
 */
package com.netease.cloudmusic.core.customconfig;

public interface ConfigKeyResolver {
    String resolve(String keyExpr);
}
