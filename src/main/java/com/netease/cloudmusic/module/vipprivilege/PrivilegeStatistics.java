/*
 * Tallies songs into privilege categories as they are passed to count one at a time. Some running
 * totals are written to the debug log along the way. The counters live on the instance and only
 * grow. One call can raise several counters, so the totals overlap and do not add up to the number
 * of songs. Songs that look encrypted and lack a usable local file are also kept in a list created
 * on first use.
 */
package com.netease.cloudmusic.module.vipprivilege;

import android.text.TextUtils;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.utils.IotLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员权益统计器
 */

public class PrivilegeStatistics {
    private int vipSongCount;
    private int vipSongWithoutPermanentCount;
    private int cloudSongCount;
    private int permanentPaymentCount;
    private int albumFeeCount;
    private int vipNotQQCount;
    private int encryptedCount;

    /**
     * Writes the song name and the category's current total on two lines under one debug tag.
     */
    private void logCount(MusicInfo musicInfo, String category, int count) {
        IotLogger.recordDebug("PrivilegeStatisticsTool", "song:" + musicInfo.getMusicName() + "\n"
                + category + ": " + count);
    }

    public void count(MusicInfo musicInfo) {
        if (musicInfo.isPrivateCloudSong()) {
            cloudSongCount++;
            logCount(musicInfo, "cloudSongCount", cloudSongCount);
        }

        // Encryption decides only whether a non-VIP song takes the second branch; a VIP song is
        // counted by the VIP branch whether or not it is encrypted.
        boolean isEncrypted = MusicEncryptUtils.isEncryptedMusic(musicInfo);
        if (musicInfo.isVipMusic()) {
            vipSongCount++;
            logCount(musicInfo, "vipSongTotalCount", vipSongCount);
            if (!musicInfo.isPermanentPayed()) {
                vipSongWithoutPermanentCount++;
                logCount(musicInfo, "vipSongTotalCountWithoutPermanentPayment", vipSongWithoutPermanentCount);
                String filePath = musicInfo.getFilePath();
                // The song counts as encrypted only when it has no file path or the encrypted file
                // at that path is empty; a song with a real file is left out of the list.
                if (musicInfo.isEncrptDldPayMusic() && (TextUtils.isEmpty(filePath) || MusicEncryptUtils.isEmptyEncryptedFile(filePath))) {
                    encryptedCount++;
                    if (songList == null) {
                        songList = new ArrayList<>();
                    }
                    songList.add(musicInfo);
                }
            }
        } else if (isEncrypted) {
            vipSongCount++;
            encryptedCount++;
            if (songList == null) {
                songList = new ArrayList<>();
            }
            songList.add(musicInfo);
            vipSongWithoutPermanentCount++;
        }

        if (musicInfo.isPermanentPayed()) {
            permanentPaymentCount++;
            logCount(musicInfo, "permanentPaymentSongCount", permanentPaymentCount);
        }

        // Album-fee and VIP-but-not-QQ songs are counted without logging.
        if (musicInfo.isAlbumFeeMusic()) {
            albumFeeCount++;
        }

        if (musicInfo.isVipMusicButNotQQ()) {
            vipNotQQCount++;
        }
    }

    /**
     * Stays null until the first song qualifies, so a fresh instance has no list.
     */
    private List<MusicInfo> songList;
}
