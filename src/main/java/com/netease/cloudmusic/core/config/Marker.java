/*
 * Empty interface with no methods, so it declares no behavior itself.
 */
package com.netease.cloudmusic.core.config;

public interface Marker {
}
