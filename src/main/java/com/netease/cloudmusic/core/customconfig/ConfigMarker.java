/*
 * An empty marker interface; implementers gain no methods from it.
 */
package com.netease.cloudmusic.core.customconfig;

public interface ConfigMarker {
}
