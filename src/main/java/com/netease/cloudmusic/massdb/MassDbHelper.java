/*
 * Singleton SQLiteOpenHelper for "mass.db" at schema version 6, built on the application context
 * when the class loads. getDatabase caches one writable database and reopens it through the
 * retrying helper once it has been closed. A fresh install gets all three tables and the key index
 * from onCreate. Older files are brought up one version at a time in onUpgrade.
 */
package com.netease.cloudmusic.massdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.database.CloudMusicDbHelper;

public class MassDbHelper extends SQLiteOpenHelper {
    private SQLiteDatabase database;

    private static final MassDbHelper instance = new MassDbHelper(ApplicationWrapper.getInstance());

    private MassDbHelper(Context context) {
        // Version 6 must match the highest case in onUpgrade. Raising it needs a new case and
        // matching statements in onCreate.
        super(context, "mass.db", (SQLiteDatabase.CursorFactory) null, 6);
    }

    public static MassDbHelper getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent callers share one open handle instead of each opening their
     * own.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (! (database != null && database.isOpen())) {
            database = CloudMusicDbHelper.getWritableDatabaseWithRetry(this);
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // These are the same statements as the upgrade steps, so a new database matches one
        // upgraded to version 6.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS theme411 (_id INTEGER PRIMARY KEY, name VARCHAR, thumbnail VARCHAR, url VARCHAR, file_length INTEGER, points INTEGER, price VARCHAR, good_id INTEGER, sku_id INTEGER, snapshot_id VARCHAR, paid INTEGER, vip INTEGER, animated INTEGER, new INTEGER, description VARCHAR, preview_images VARCHAR, theme_order INTEGER, digital_album_id INTEGER, digital_good_id INTEGER, category VARCHAR)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS lyric_template (_id INTEGER PRIMARY KEY, template_order INTEGER, thumbnail VARCHAR, url VARCHAR, file_length INTEGER, thumbnail_width INTEGER, thumbnail_height INTEGER, name VARCHAR, vip INTEGER, max_lines INTEGER, preview_image VARCHAR)");

        // TaskSchedule
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS task_schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT, content BLOB, key VARCHAR, task_type INTEGER, active_condition INTEGER, record_time INTEGER, expire_duration INTEGER, count INTEGER, task_name VARCHAR, try_times INTEGER)");
        // Formats to an index named key_index on the key column of task_schedule.
        sqLiteDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS key_index ON %s (%s)", new Object[]{"task_schedule", "key"}));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Runs one step for each version crossed. For example, going from 3 to 6 runs targets 4, 5
        // and 6, creating lyric_template, then theme411, then task_schedule with its index.
        // Targets with no case do nothing, and the order of cases in the switch has no effect.
        for (int version = oldVersion; version < newVersion; version += 1) {
            switch (version + 1) {
                case 5:
                    // IF NOT EXISTS keeps each step harmless when the table is already present.
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS theme411 (_id INTEGER PRIMARY KEY, name VARCHAR, thumbnail VARCHAR, url VARCHAR, file_length INTEGER, points INTEGER, price VARCHAR, good_id INTEGER, sku_id INTEGER, snapshot_id VARCHAR, paid INTEGER, vip INTEGER, animated INTEGER, new INTEGER, description VARCHAR, preview_images VARCHAR, theme_order INTEGER, digital_album_id INTEGER, digital_good_id INTEGER, category VARCHAR)");
                    break;
                case 6:
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS task_schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT, content BLOB, key VARCHAR, task_type INTEGER, active_condition INTEGER, record_time INTEGER, expire_duration INTEGER, count INTEGER, task_name VARCHAR, try_times INTEGER)");
                    sqLiteDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS key_index ON %s (%s)", new Object[]{"task_schedule", "key"}));
                    break;
                case 4:
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS lyric_template (_id INTEGER PRIMARY KEY, template_order INTEGER, thumbnail VARCHAR, url VARCHAR, file_length INTEGER, thumbnail_width INTEGER, thumbnail_height INTEGER, name VARCHAR, vip INTEGER, max_lines INTEGER, preview_image VARCHAR)");
                    break;
            }
        }
    }
}
