/*
 * Chooses the download suffix for radio programs and decides whether a program's file, given its
 * suffix, should be played as encrypted. The decision combines the suffix, the program's VIP or
 * fee status and the session's VIP state.
 */
package com.netease.cloudmusic.module.vipprivilege;

import android.text.TextUtils;

import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.IotLogger;

/**
 * 节目加密文件相关的工具方法
 */

public class ProgramEncryptUtils {

    /**
     * Returns "ncm" when the program needs encrypted download and otherwise returns the caller's
     * suffix unchanged; a null program keeps it. The result is logged either way.
     */
    public static String getSuffixForProgram(String suffix, Program program) {
        if (program != null && program.needEncryptDownload()) {
            suffix = "ncm";
        }
        IotLogger.recordDebug("ProgramEncryptUtils", "getFitSuffixForProgram: " + suffix);
        return suffix;
    }

    private static boolean isNcmSuffix(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return false;
        }
        // The argument goes through FileUtils2.getSuffix before a case-insensitive comparison, so
        // an upper-case "NCM" also matches.
        String realSuffix = FileUtils2.getSuffix(suffix);
        if ("ncm".equalsIgnoreCase(realSuffix)) {
            return true;
        }
        return false;
    }

    /**
     * The tests run in order: a non-ncm suffix gives false, a VIP radio program gives true only
     * for a non-VIP session, a fee item gives false, and any other ncm file gives true.
     */
    public static boolean shouldUseEncryptedFile(Program programInfo, String suffix) {
        boolean isNcmSuffix = isNcmSuffix(suffix);
        if (!isNcmSuffix) {
            return false; // 不可能是加密播放
        }
        if (VipRadioUtils.isVipItem(programInfo)) {
            // 会员电台的节目，非会员时才使用加密文件
            return !SessionManager.getInstance().isTvWhateverVip2();
        }
        if (VipRadioUtils.isFeeItem(programInfo)) {
            return false;
        }
        return isNcmSuffix;
    }
}
