/*
 * Declares an empty, deprecated interface that has no members to implement.
 */
package com.netease.cloudmusic.common.framework;

@Deprecated
public interface LegacyFramework {
}
