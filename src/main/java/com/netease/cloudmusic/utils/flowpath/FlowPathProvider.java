/*
 * Supplies refer, dirty-refer and UUID strings from a Context that FlowPathManager finds by
 * unwrapping.
 */
package com.netease.cloudmusic.utils.flowpath;

public interface FlowPathProvider {
    String getRefer();
    String getReferDirty();
    String getUUID();
}
