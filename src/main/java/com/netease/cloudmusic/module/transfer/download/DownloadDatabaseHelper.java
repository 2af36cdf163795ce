/*
 * Opens the download.db SQLite database at schema version 5 and makes sure three things exist: the
 * track table, the program table and the file_name index on the track table. The constructor first
 * calls getWritableDatabase, which lets SQLiteOpenHelper run onCreate or onUpgrade, and then runs
 * createTables. Every statement there uses IF NOT EXISTS, so it does no harm on a database whose
 * tables already exist. onUpgrade brings an older track table forward by adding columns one
 * version step at a time.
 */
package com.netease.cloudmusic.module.transfer.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.cloudmusic.utils.IotLogger;

public class DownloadDatabaseHelper
        extends SQLiteOpenHelper {
    private static final String logTag = DownloadDatabaseHelper.class.getName();
    private SQLiteDatabase database;

    public DownloadDatabaseHelper(Context context) {
        // The version 5 passed here has to match the highest step handled in onUpgrade, because a
        // step with no case makes no schema change.
        super(context, "download.db", null, 5);
        // Opening the database first lets any pending onUpgrade finish before createTables touches
        // the tables.
        this.database = this.openWritableDatabase();
        if (this.database != null) {
            this.createTables();
        }
    }

    private void createTables() {
        // The track table's primary key is the pair (type, track_id), so one id can be stored once
        // per type.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS download_track_info(track_id INTEGER, doc_id INTEGER, music_name VARCHAR, singer_name VARCHAR, bit_rate INTEGER, type INTEGER, album_name VARCHAR, covers VARCHAR, duration INTEGER, artist_id INTEGER, album_id INTEGER, filesize INTEGER, state INTEGER, mv_id INTEGER, time INTEGER, file_name VARCHAR, PRIMARY KEY(type, track_id))");
        this.database.execSQL("CREATE TABLE IF NOT EXISTS download_program_info(program_id INTEGER, doc_id INTEGER, main_track_id INTEGER, bit_rate INTEGER, program_name VARCHAR, dj_name VARCHAR, dj_id INTEGER, brand VARCHAR, serial INTEGER, covers VARCHAR, duration INTEGER, filesize INTEGER, time INTEGER, state INTEGER, file_name VARCHAR, PRIMARY KEY(program_id))");
        this.database.execSQL(String.format("CREATE INDEX IF NOT EXISTS filename_index ON %s (file_name)", "download_track_info"));
    }

    private SQLiteDatabase openWritableDatabase() {
        return this.getWritableDatabase();
    }

    /**
     * Nothing happens here because the constructor creates the tables itself after opening.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Every version after oldVersion up to newVersion gets its own step, in order. For
        // example, going from 3 to 5 first adds file_name (step 4) and then creates the file_name
        // index (step 5).
        int version = oldVersion + 1;
        while (version <= newVersion) {
            switch (version) {
                // Versions with no case pass through without changes.
                default: {
                    break;
                }
                case 5: {
                    IotLogger.debug(logTag, "onUpgrade,currentVersion:5");
                    database.execSQL(String.format("CREATE INDEX IF NOT EXISTS filename_index ON %s (file_name)", "download_track_info"));
                    break;
                }
                case 4: {
                    IotLogger.debug(logTag, "onUpgrade,currentVersion:4");
                    database.execSQL("ALTER TABLE download_track_info ADD COLUMN file_name VARCHAR");
                    break;
                }
                case 3: {
                    IotLogger.debug(logTag, "onUpgrade,currentVersion:3");
                    database.execSQL("ALTER TABLE download_track_info ADD COLUMN state INTEGER DEFAULT 0");
                    database.execSQL("ALTER TABLE download_track_info ADD COLUMN mv_id INTEGER");
                    database.execSQL("ALTER TABLE download_track_info ADD COLUMN time INTEGER");
                    break;
                }
                // Step 2 is the last case, so its missing break does not fall into another case.
                case 2: {
                    IotLogger.debug(logTag, "onUpgrade,currentVersion:2");
                    database.execSQL("ALTER TABLE download_track_info ADD COLUMN duration INTEGER");
                    database.execSQL("ALTER TABLE download_track_info ADD COLUMN artist_id INTEGER");
                    database.execSQL("ALTER TABLE download_track_info ADD COLUMN album_id INTEGER");
                    database.execSQL("ALTER TABLE download_track_info ADD COLUMN filesize INTEGER");
                }
            }
            ++version;
        }
    }
}
