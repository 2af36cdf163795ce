/*
 * Reads tag info from a local music file and decides whether a local track still needs its tags
 * fetched. For an unencrypted path, the audio metadata is read first and its format string is
 * passed to the tag reader. An encrypted path skips that step and passes a null format.
 */
package com.netease.cloudmusic.localtag;

import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.MusicExtraProps;
import com.netease.cloudmusic.module.vipprivilege.MusicEncryptUtils;
import com.netease.cloudmusic.utils.AudioMetaReader;
import com.netease.cloudmusic.utils.AudioTagIO;

public class MusicTagHelper {

    public static AudioTagIO.TagInfo getAudioTagInfo(String originMusicFilePath) {
        AudioMetaReader.Meta meta = null;
        boolean isEncrypted = MusicEncryptUtils.isEncryptedFilePath(originMusicFilePath);
        if (!isEncrypted) {
            meta = AudioMetaReader.readMeta(originMusicFilePath);
            // If an unencrypted file's metadata cannot be read, the method returns null instead of
            // reading tags without a format.
            if (meta == null) {
                return null;
            }
        }
        return AudioTagIO.readTagInfo(originMusicFilePath, meta != null ? meta.formatString : null);
    }

    public static boolean shouldFetchTags(LocalMusicInfo localMusicInfo) {
        MusicExtraProps extraProps = localMusicInfo.getExtraProps();
        boolean isUpgradeTagProps = extraProps != null && extraProps.hasBeenUpgraded();
        if (isUpgradeTagProps) {
            return false;
        }

        // Tags are fetched only for a track that is matched to a positive music id, is not
        // downloaded, and does not sit at an encrypted path.
        return localMusicInfo.getMatchedMusicId() > 0 && !localMusicInfo.isDownloaded()
            && !MusicEncryptUtils.isEncryptedFilePath(localMusicInfo.getFilePath());
    }
}
