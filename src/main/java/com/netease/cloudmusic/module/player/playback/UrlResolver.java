/*
 * Declares one lookup from a track id, bitrate, account and song id to URL info.
 */
package com.netease.cloudmusic.module.player.playback;

import com.netease.cloudmusic.meta.virtual.UrlInfo;

public interface UrlResolver {
  UrlInfo resolveUrl(long trackId, int br, long accountId, long songId);
}
