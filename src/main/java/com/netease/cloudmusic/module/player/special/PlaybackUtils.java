/*
 * Small playback helpers: they estimate playable time from the downloaded bytes, report an offline
 * setting, and map play-mode ints to names.
 */
package com.netease.cloudmusic.module.player.special;

import com.netease.cloudmusic.module.player.datasource.MusicMeta;
import com.netease.cloudmusic.utils.MiscMusicHelper;

/**
 * 播放工具类
  */
public class PlaybackUtils {


    /**
     * 根据已下载大小估算可播放时长
     */
    public static int estimatePlayTime(MusicMeta meta, long downloadedSize) {
        //当媒体文件为空或者媒体文件大小为0
        if (meta == null || meta.getCurrentfilesize() == 0L) {
            return 0;
        }
        // Proportional estimate in the units of getDuration, truncated by the cast: 2000000 of
        // 8000000 bytes with duration 240000 gives 60000.
        return (int) (downloadedSize * 1.0 / meta.getCurrentfilesize() * meta.getDuration());
    }

    public static boolean isOffline() {
        boolean shouldDownload = MiscMusicHelper.shouldDownloadWhenCached(true);
        boolean shouldDownload2 = MiscMusicHelper.shouldDownloadWhenCached(false);
        // 两种情况都不下载时返回true
        return !shouldDownload && !shouldDownload2;
    }


    /**
     * 当前播放模式
     */
    public static String getPlayModeName(int i){
        if (i==3){
            return "single";//单曲循环
        }
        if (i==1){
            return "circulation";//列表循环
        }
        if (i==2){
            return "random";//随机
        }
        // Every value other than 1, 2 and 3, including 0 and negatives, maps to "ai".
        return "ai";//智能
    }
}
