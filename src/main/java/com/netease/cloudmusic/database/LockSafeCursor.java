/*
 * Decides whether an exception means the SQLite database was locked. On API 11 and later it checks
 * whether the exception or its direct cause is SQLiteDatabaseLockedException; otherwise it checks
 * a SQLiteException's message.
 */
package com.netease.cloudmusic.database;

import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.text.TextUtils;

import com.netease.cloudmusic.utils.IotLogger;

public class LockSafeCursor extends CursorWrapper {

    /**
     * Wraps a null cursor, so it is usable only through subclasses; the static check below needs
     * no instance.
     */
    protected LockSafeCursor() {
        super(null);
    }

    public static final boolean isDatabaseLocked(Exception e) {
        // The stack trace is printed for every exception passed in, locked or not.
        e.printStackTrace();
        //小于11的版本通过输出消息判断是否是Lock的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                (e instanceof SQLiteDatabaseLockedException || e.getCause() instanceof SQLiteDatabaseLockedException)) {
            return true;
        } else if (e instanceof SQLiteException) {
            String errorMsg = e.getMessage();
            // A null or empty message counts as not locked, and so does any non-SQLite exception.
            boolean locked = !TextUtils.isEmpty(errorMsg) && errorMsg.contains("lock");
            if (locked) {
                IotLogger.debug("LockSafeCursor", "query locked!");
            }
            return locked;
        }
        return false;
    }
}
