/*
 * Empty marker type; SizeLimitedFileCache passes one to its FileCache parent.
 */
package com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache;

public interface CacheTag {
}
