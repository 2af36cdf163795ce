/*
 * Sends developer statistics events through StatisticsUtils.logDevBi under the names "sp_log" or
 * "income_check_log". The public logging methods other than logSp start from an empty argument
 * array and append the caller's key/value varargs with appendArgs. The logged arguments are
 * therefore the caller's pairs in their given order. actionName maps action codes 1 to 12 to
 * labels and gives "unknow" for any other code.
 */
package com.netease.cloudmusic.module.vipprivilege;

import android.content.Context;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.SongPrivilege;
import com.netease.cloudmusic.meta.virtual.SongUrlInfo;
import com.netease.cloudmusic.meta.virtual.UserPrivilege;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.StatisticsUtils;

import java.util.Arrays;

public class PrivilegeLogger {
    /**
     * Codes 1 to 5 map to lowercase verbs and 6 to 12 to constant-style names; anything else falls
     * to "unknow".
     */
    private static String actionName(int action) {
        switch (action) {
            case 1:
                return "play";
            case 2:
                return "download";
            case 3:
                return "collect";
            case 4:
                return "comment";
            case 5:
                return "share";
            case 6:
                return "ACTION_PLAY_MV";
            case 7:
                return "ACTION_QUALITY";
            case 8:
                return "ACTION_TEST_PLAY";
            case 9:
                return "ACTION_PLAY_WITH_DOWNLOAD";
            case 10:
                return "ACTION_FROM_BOTTOM_SHEET";
            case 11:
                return "ACTION_UPGRADE";
            case 12:
                return "ACTION_AUDITION";
            default:
                return "unknow";
        }
    }

    public static void logSp(Object... keyArray) {
        // Passes the caller's varargs array straight through as the event's arguments.
        StatisticsUtils.logDevBi("sp_log", keyArray);
    }

    public static void logPlayPrivilege(int action, Context context, MusicInfo songId, Object... keyArray) {
        String actionName =  action == 1 ? "play_sp" :
                action == 2 ? "download_sp" :
                "sp_log";
        // songId must be non-null, since getSp is called on it unconditionally.
        SongPrivilege sp = songId.getSp();
        UserPrivilege up = SessionManager.getInstance().getUserPrivilege();
        StatisticsUtils.logDevBi("income_check_log", appendArgs(new Object[]{}, keyArray));
    }

    public static void logSongPrivilege(Context ctx, SongPrivilege sp, Object... keyArray) {
        UserPrivilege userPrivilege = SessionManager.getInstance().getUserPrivilege();
        Object[] params = new Object[]{};
        StatisticsUtils.logDevBi("sp_log", appendArgs(params, keyArray));
    }

    /**
     * Returns array1 itself when array2 is null or empty. Otherwise it returns a new array with
     * array1's items first, so {} plus {"k", 1} gives {"k", 1}.
     */
    private static Object[] appendArgs(Object[] array1, Object[] array2) {
        if (array2 != null && array2.length > 0) {
            int lengthSum = array1.length + array2.length;
            Object[] merged = Arrays.copyOf(array1, lengthSum);
            System.arraycopy(array2, 0, merged, array1.length, array2.length);
            array1 = merged;
        }
        return array1;
    }

    public static void logSongUrlInfo(Context ctx, SongUrlInfo songUrlInfo, Object... keyArray) {
        UserPrivilege userPrivilege = SessionManager.getInstance().getUserPrivilege();
        Object[] params = new Object[]{};
        StatisticsUtils.logDevBi("income_check_log", appendArgs(params, keyArray));
    }
}
