/*
 * Receives a music metadata object with category, action and extra strings to report.
 */
package com.netease.cloudmusic.module.player.special;

import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;

public interface MusicMetaReporter {
    <T> void report(BizMusicMeta<T> musicMeta, String category, String action, String extra);
}
