/*
 * Chooses the bitrate for playing a track from four inputs: a requested quality, the track's
 * SongPrivilege, the session's unlock state and time-limited free quality offers.
 * getPlayQualityChecked handles three cases: a quality of 1, an unlocked session and a locked one.
 * In the latter two it first calls getQualityPrivilege, so a granted premium sound format
 * overrides the normal tiers. freeLimitInfos is a public static list read by isQualityFreeLimited;
 * it stays null until something assigns it.
 */
package com.netease.cloudmusic.utils;

import android.util.Pair;

import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.QualityFreeLimitInfo;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.quality.QualityHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.vip.blackswitch.VipQualityAuth;

public class QualityUtils {
    /**
     * Every bitrate level known here; for VIP-fee tracks, getPlayQualityChecked marks those above
     * the track's free level as unsupported.
     */
    static List<Integer> qualityLevels = Arrays.asList(128000, 320000, 999000, 1999000, 2999000,
            4999000, 4099000, 3999000);
    /**
     * The premium sound levels that getQualityPrivilege can grant; each one needs its own access
     * check.
     */
    static List<Integer> premiumQualityLevels = Arrays.asList(2999000, 4999000, 4099000, 3999000);
    /**
     * 限时免费的品质权益
     */
    public static List<QualityFreeLimitInfo> freeLimitInfos = null;

    public static int getPlayQuality(int quality, MusicInfo musicInfo) {
        return getPlayQualityChecked(quality, musicInfo, true);
    }

    public static int getPlayQualityChecked(int quality, MusicInfo musicInfo, boolean checkAudition) {
        // 128000 is the result for a null track, a track without a privilege, or a track where no
        // higher tier qualifies.
        int canUseQuality = 128000;
        if (musicInfo != null && musicInfo.getSp() != null) {
            if (checkAudition && musicInfo.needAuditionSong()) {//试听歌曲
                // Audition tracks return 1000 at once and skip all other checks, unless
                // checkAudition is false.
                canUseQuality = 1000;
                return canUseQuality;
            }
            List<Integer> notSupportedNewQuality = new ArrayList<>(4);

            IotLogger.info("Quality_getPlayNew", "" + musicInfo);
            int freeLevel = musicInfo.getSp().getFreeLevel();
            int maxPlayBitrate;
            // A positive play max bitrate takes precedence over the general max bitrate.
            if (musicInfo.getSp().getPlayMaxbr() > 0) {
                maxPlayBitrate = musicInfo.getSp().getPlayMaxbr();
            } else {
                maxPlayBitrate = musicInfo.getSp().getMaxbr();
            }

            // For VIP-fee tracks every level above the free level is unsupported. For example, a
            // free level of 320000 marks 999000 and all higher levels, leaving 128000 and 320000
            // usable.
            if (musicInfo.getSp().isVipFee()) {
                for (int q : qualityLevels) {
                    if (q > freeLevel) notSupportedNewQuality.add(q);
                }
            }

            int maxPlayLevel = musicInfo.getSp().getPlayMaxLevel();

            // Quality 1 never yields more than 320000. Any hires, SQ or 320000-capable track gets
            // 320000, and the unsupported list applies only while the session is locked.
            if (quality == 1) {
                if (!SessionManager.getInstance().isQualityUnlocked()) {
                    if (musicInfo.hasHires() && !notSupportedNewQuality.contains(1999000)) {
                        canUseQuality = 320000;
                    } else if (musicInfo.hasSQ() && !notSupportedNewQuality.contains(999000)) {
                        canUseQuality = 320000;
                    } else if (maxPlayBitrate >= 320000 && !notSupportedNewQuality.contains(320000)) {
                        canUseQuality = 320000;
                    }
                } else {
                    if (musicInfo.hasHires()) {
                        canUseQuality = 320000;
                    } else if (musicInfo.hasSQ()) {
                        canUseQuality = 320000;
                    } else if (maxPlayBitrate >= 320000) {
                        canUseQuality = 320000;
                    }
                }
            } else if(SessionManager.getInstance().isQualityUnlocked()) {
                IotLogger.recordDebug("QualityUtil", "maxPlayBitrate  " + maxPlayBitrate);
                // A granted premium format wins. Otherwise the best tier the track offers is
                // picked without checking the unsupported list.
                Pair<Boolean, Integer> pair = getQualityPrivilege(quality, musicInfo);
                if (pair.first) {
                    canUseQuality = pair.second;
                } else {
                    if (musicInfo.hasHires()) {
                        canUseQuality = 1999000;
                    } else if (musicInfo.hasSQ()) {
                        canUseQuality = 999000;
                    } else if (maxPlayBitrate >= 320000) {
                        canUseQuality = 320000;
                    }
                }
                IotLogger.recordDebug("QualityUtil", "quality  " + quality);
                IotLogger.recordDebug("QualityUtil", "canUseQuality  " + canUseQuality);
                int spQuality = QualityHelper.INSTANCE.qualityToBitrate(quality);
                IotLogger.recordDebug("QualityUtil", "spQuality  " + spQuality);
                // The result is capped at the bitrate of the requested quality; 0 means that
                // quality has no bitrate, and the result stays uncapped. Example: a request whose
                // bitrate is 320000 on an SQ track first gives 999000, then 320000.
                if (spQuality < canUseQuality && spQuality != 0) {
                    canUseQuality = spQuality;
                }
            } else {
                Pair<Boolean, Integer> pair = getQualityPrivilege(quality, musicInfo);
                if (pair.first) {
                    canUseQuality = pair.second;
                } else if (musicInfo.hasHires() && (maxPlayLevel >= 1999000 || !notSupportedNewQuality.contains(1999000))) {
                    canUseQuality = 1999000;
                } else if (musicInfo.hasSQ() && (maxPlayLevel >= 999000 || !notSupportedNewQuality.contains(999000))) {
                    canUseQuality = 999000;
                } else if (maxPlayBitrate >= 320000 && maxPlayLevel >= 320000 && !notSupportedNewQuality.contains(320000)) {
                    canUseQuality = 320000;
                }
                int spQuality = QualityHelper.INSTANCE.qualityToBitrate(quality);
                if (spQuality < canUseQuality && spQuality != 0) {
                    canUseQuality = spQuality;
                }
            }
        }
        return canUseQuality;
    }

    /**
     * 判断制定码率是否为免费内容
     */
    public static boolean isQualityFreeLimited(int bitRate){
        if(freeLimitInfos == null){
            return false;
        }

        QualityFreeLimitInfo info = null;
        for (int i = 0; i < freeLimitInfos.size(); i++) {
            // There is no break, so the last entry matching the bitrate decides.
            if(freeLimitInfos.get(i).getQuality() == bitRate){
                info = freeLimitInfos.get(i);
            }
        }
        // The match must be both flagged as free-limited and not expired.
        return info != null && info.isFreeLimit() && info.notExpired();
    }

    private static Pair<Boolean, Integer> getQualityPrivilege(int quality, MusicInfo musicInfo) {
        int realQuality = QualityHelper.INSTANCE.qualityToBitrate(quality);
        // Only premium levels are considered; any other requested level returns (false, 0).
        if (musicInfo != null && premiumQualityLevels.contains(realQuality)) {
            // A free-limit offer counts only when ErrorHandler.hasMusicUCookie is true.
            boolean isFreeLimit = ErrorHandler.hasMusicUCookie() && isQualityFreeLimited(realQuality);
            boolean passBlackSwitch = false;
            int newQuality = 3999000;
            // Each premium level needs the track to offer that format, plus either the user's
            // access for it or the free-limit offer. The granted level equals the requested one,
            // and a failed check returns (false, 0).
            if (realQuality == 2999000 && musicInfo.hasDolby() && (VipQualityAuth.hasDolbyAccess(SessionManager.getInstance().getUserPrivilege()) || isFreeLimit)) {
                passBlackSwitch = true;
                newQuality = 2999000;
            } else if (realQuality == 4999000 && musicInfo.hasJyMaster() && (VipQualityAuth.hasJyMasterAccess(SessionManager.getInstance().getUserPrivilege()) || isFreeLimit)) {
                passBlackSwitch = true;
                newQuality = 4999000;
            } else if (realQuality == 4099000 && musicInfo.hasImmersive() && (VipQualityAuth.hasImmerseAccess(SessionManager.getInstance().getUserPrivilege()) || isFreeLimit)) {
                passBlackSwitch = true;
                newQuality = 4099000;
            } else if (realQuality == 3999000 && musicInfo.hasJyEffect() && (VipQualityAuth.hasJyEffectAccess(SessionManager.getInstance().getUserPrivilege()) || isFreeLimit)) {
                passBlackSwitch = true;
                newQuality = 3999000;
            } else {
                newQuality = 0;
            }
            return new Pair<>(passBlackSwitch, newQuality);
        }
        return new Pair<>(false, 0);
    }
}
