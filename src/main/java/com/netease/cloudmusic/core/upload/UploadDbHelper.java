/*
 * Owns the SQLite file core_upload.db at schema version 1, with one upload table keyed by
 * file_path. getDatabase opens a writable database on first use or after the previous one was
 * closed. openWritableDatabase retries lock and disk-full errors for up to 10 seconds before
 * throwing a wrapped SQLiteException.
 */
package com.netease.cloudmusic.core.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.ApplicationWrapper;

/**
 * 上传数据库管理类
 */
class UploadDbHelper extends SQLiteOpenHelper {

    /**
     * Built when the class is first loaded, using whatever context ApplicationWrapper returns at
     * that moment.
     */
    private static final UploadDbHelper instance = new UploadDbHelper(ApplicationWrapper.getInstance());

    private SQLiteDatabase database;

    private UploadDbHelper(@Nullable Context context) {
        super(context, "core_upload.db", null, 1);
    }

    /**
     * Retries every 200 ms while the error is a lock or full error and less than 10,000 ms have
     * passed since the first try, which allows roughly 50 attempts. Any other error, or one after
     * the deadline, is rethrown wrapped with the database name.
     */
    private SQLiteDatabase openWritableDatabase() {
        long start = SystemClock.uptimeMillis();
        while (true) {
            try {
                return getWritableDatabase();
            } catch (SQLiteException e) {
                if ((isLockError(e) || e instanceof SQLiteFullException)
                        && SystemClock.uptimeMillis() - start < 10000) {
                    SystemClock.sleep(200);
                    continue;
                }
                throw new SQLiteException(String.format("Get writable database %s failed", getDatabaseName()), e);
            }
        }
    }

    static UploadDbHelper getInstance() {
        return instance;
    }

    private boolean isLockError(SQLiteException e) {
        // Counts as a lock error: a locked exception, a locked cause, or any message that contains
        // lock.
        return e instanceof SQLiteDatabaseLockedException
                || e.getCause() instanceof SQLiteDatabaseLockedException
                || !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("lock");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS upload (file_path VARCHAR PRIMARY KEY, " +
                "bucket_name VARCHAR, object_name VARCHAR, token VARCHAR, file_id INTEGER, " +
                "md5 VARCHAR, context VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized so that concurrent callers share one opened database instead of each opening
     * their own.
     */
    synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = openWritableDatabase();
        }
        return database;
    }

}
