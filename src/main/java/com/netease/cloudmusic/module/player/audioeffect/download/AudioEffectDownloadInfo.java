package com.netease.cloudmusic.module.player.audioeffect.download;

import com.netease.cloudmusic.common.AppPaths;

import java.io.File;

/**
 * An effect to fetch: where from and how large. Its file is DOWNLOAD_DIR/id#type#md5, written
 * first under the same name with ".tmp" appended.
 */
public class AudioEffectDownloadInfo extends DownloadedAudioEffect {

    public static final String DOWNLOAD_DIR = AppPaths.audioEffectDir;

    public String url;
    public long fileSize;

    public static String getFilePath(AudioEffectIdentifier identifier) {
        return DOWNLOAD_DIR + File.separator + identifier.id + "#" + identifier.type + "#" + identifier.md5;
    }

    public static String getTempFilePath(AudioEffectIdentifier identifier) {
        return getFilePath(identifier) + ".tmp";
    }
}
