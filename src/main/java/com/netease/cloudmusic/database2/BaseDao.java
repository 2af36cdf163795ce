/*
 * Base for data-access classes that all share one SQLiteDatabase, fetched from the
 * CloudMusicDbHelper singleton on every call. The transaction helpers are meant to be called in
 * the order begin, mark successful, then end. The success and end steps first check inTransaction,
 * so they do nothing when no transaction is open. Database errors are shown as a toast, posted to
 * the main thread.
 */
package com.netease.cloudmusic.database2;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.database.CloudMusicDbHelper;

public abstract class BaseDao {

    /**
     * Bound to the main looper, so showDbError can be called from a worker thread and the toast
     * still runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void beginTransaction2() {
        getDatabase().beginTransaction();
    }

    @SuppressLint("TryCatchExceptionError")
    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            // A failure while closing is printed and swallowed, so cleanup code in the caller
            // keeps running.
            try {
                cursor.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void endTransaction2() {
        try {
            // Ending only when a transaction is open makes an end call without a matching begin a
            // no-op.
            if (getDatabase().inTransaction()) {
                getDatabase().endTransaction();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            showDbError(e);
        }
    }

    /**
     * Nothing is cached here; each call asks the singleton again.
     */
    public SQLiteDatabase getDatabase() {
        return CloudMusicDbHelper.getInstance().getDatabase();
    }

    protected void showDbError(final Throwable throwable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A full disk gets its own storage message, and every other throwable gets the
                // generic database message.
                if (throwable instanceof SQLiteFullException) {
                    DialogUtils.showToastById(ResourceIds.storageFullMessage);
                } else {
                    DialogUtils.showToastById(ResourceIds.databaseErrorMessage);
                }
            }
        });
    }

    public void setTransactionSuccessful2() {
        SQLiteDatabase db = getDatabase();
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
        }
    }

    /** Whether the failure is only the database being locked by another connection (worth a retry). */
    public static boolean isDatabaseLocked(android.database.sqlite.SQLiteException e) {
        // True for the dedicated locked subclass, or for any SQLiteException whose message
        // contains "locked"; a null argument gives false.
        return e instanceof android.database.sqlite.SQLiteDatabaseLockedException
                || (e != null && e.getMessage() != null && e.getMessage().contains("locked"));
    }
}
