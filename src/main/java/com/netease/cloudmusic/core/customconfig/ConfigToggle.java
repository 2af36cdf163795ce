/*
 * A single-method contract that reports whether something is currently enabled.
 */
package com.netease.cloudmusic.core.customconfig;

public interface ConfigToggle {
    boolean isEnabled();
}
