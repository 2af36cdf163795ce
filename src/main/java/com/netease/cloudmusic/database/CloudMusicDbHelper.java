/*
 * Opens and versions the app's single SQLite file and hands out one shared writable connection.
 * Callers get the helper from getInstance and the connection from getDatabase, which opens through
 * getWritableDatabaseWithRetry so a locked or full database is retried for up to ten seconds
 * instead of failing at once. On a fresh install onCreate builds every table and index of the
 * current version in one pass; on an existing file onUpgrade replays each version step after the
 * stored one. Many CREATE constants are shared by both paths, so a table created during an upgrade
 * gets the same columns as on a fresh install.
 */
package com.netease.cloudmusic.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.database2.BaseDao;
import com.netease.cloudmusic.db.dao.impl.InteractRecordDao;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.ClearDatabaseTask;
import com.netease.cloudmusic.utils.StatisticsUtils;

public class CloudMusicDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions;
     * a schema change needs a matching case there and an update to the statement onCreate runs,
     * because a fresh install never runs onUpgrade.
     */
    private static final int DATABASE_VERSION = 36;
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static CloudMusicDbHelper instance;

    /**
     * path is NOT NULL UNIQUE, so each file path can appear in at most one row; String.format
     * fills the placeholders by position, so the column names must stay in the same order as the
     * types in the template.
     */
    public static final String CREATE_LOCAL_DELETE_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY autoincrement, %s INTEGER, %s INTEGER, %s INTEGER, %s VARCHAR NOT NULL UNIQUE, %s VARCHAR , %s VARCHAR, %s VARCHAR)", "local_delete", "id", "musicId", "match_id", "real_match_id", "path", "artistname", "albumname", "musicname");

    /**
     * Has no key or unique constraint, so the table itself does not stop duplicate rows for one
     * playlist_id and video.
     */
    public static final String CREATE_PLAYLIST_VIDEO_IDS_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (%s VARCHAR,%s VARCHAR,%s INTEGER,%s INTEGER,%s INTEGER)",
            "playlist_video_ids",
            "video_uuid",
            "video_id",
            "playlist_id",
            "type",
            "track_order");

    /**
     * video_uuid is the primary key, so a second plain insert with the same uuid fails; video_id
     * and extra_info are NOT NULL.
     */
    public static final String CREATE_PLAYLIST_VIDEOS_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (%s VARCHAR PRIMARY KEY, %s VARCHAR NOT NULL,%s INTEGER,%s VARCHAR NOT NULL)",
            "playlist_videos",
            "video_uuid",
            "video_id",
            "type",
            "extra_info");

    /**
     * The same name feeds the create statement below and the ALTER TABLE steps in onUpgrade, so
     * all of them address one table.
     */
    public static String LOCAL_TRACK_TABLE = "local_track";

    /**
     * Already holds every column that upgrade steps 11, 15, 28, 32 and 35 add with ALTER TABLE
     * (musicname, restore_by_user_or_not, private_cloud_id, extra_props, md5, origin_info), so a
     * fresh install needs none of those steps; the twenty column names fill the placeholders after
     * the table name in order.
     */
    public static final String CREATE_LOCAL_TRACK_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY autoincrement, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s VARCHAR NOT NULL UNIQUE, %s INTEGER DEFAULT 0, %s VARCHAR , %s INTEGER DEFAULT 0, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s VARCHAR, %s VARCHAR, %s VARCHAR)",
            LOCAL_TRACK_TABLE,
            "id",
            "musicId",
            "match_id",
            "real_match_id",
            "bitrate",
            "path",
            "deleted",
            "album_inner_art",
            "last_modify_time",
            "artistname_py",
            "albumname_py",
            "musicname_py",
            "artistname",
            "albumname",
            "musicname",
            "restore_by_user_or_not",
            "private_cloud_id",
            "extra_props",
            "md5",
            "origin_info");

    public static String TRACK_TABLE = "track";

    /**
     * The template has twenty-one placeholders: the table name, id as the INTEGER primary key,
     * then nineteen typed columns matched by position to the names below, so adding a column means
     * adding its type at the same place in the template.
     */
    public static final String CREATE_TRACK_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY ,%s VARCHAR, %s VARCHAR, %s VARCHAR, %s INTEGER, %s VARCHAR, %s INTEGER, %s INTEGER, %s INTEGER,%s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR,  %s INTEGER, %s VARCHAR, %s INTEGER, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR)",
            TRACK_TABLE,
            "id",
            "name",//1
            "alias",//2
            "artists",//3
            "album_id",//4
            "album_name",//5
            "album_art",//6
            "mv_id",//7
            "duration",//8
            "hfile",//9
            "mfile",//10
            "lfile",//11
            "audition",//12
            "version",//13
            "path",//14
            "track_no",//15
            "track_cd",//16
            "extra_info",//17
            "transnames",//18
            "privilege_info");//19

    /**
     * The %d is filled with 1, so a row inserted without resource_type gets type 1; that number
     * sits between the resource_type and resource_content names because arguments are consumed in
     * template order.
     */
    public static final String CREATE_PLAY_HISTORY_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER DEFAULT %d, %s VARCHAR, %s VARCHAR)",
            "play_history_new",
            "resource_id",
            "play_timestamp",
            "userid",
            "resource_type",
            1,
            "resource_content",
            "resource_uuid"
    );


    /**
     * musicid is UNIQUE, so each song has at most one row and a second plain insert for the same
     * id fails with a constraint error.
     */
    public static final String CREATE_COMMENT_GUIDE_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER UNIQUE, %s INTEGER)",
            "comment_guide",
            "musicid",
            "updatetime");


    /**
     * UNIQUE(userid, id) keeps one count row per user and song: user 7 and song 42 can share one
     * row, while song 42 may still have one row for each other user.
     */
    public static final String CREATE_MUSIC_PLAYCOUNT_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, UNIQUE(%s, %s))",
            "music_playcount",
            "id",
            "count",
            "time",
            "userid",
            "userid",
            "id");

    /**
     * Built on the drafts table, so both onCreate and upgrade step 29 run it only after that
     * table's create statement.
     */
    private static final String CREATE_PUBLISH_DRAFTS_USER_TIME_INDEX = String.format("CREATE INDEX IF NOT EXISTS user_id_update_time_index ON %s (%s, %s)", "mlog_publish_drafts", "user_id", "updateTime");

    /**
     * This statement already includes the state column, which upgrade step 31 has to account for.
     */
    private static final String CREATE_MLOG_PUBLISH_DRAFTS_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (%s VARCHAR PRIMARY KEY,%s INTEGER,%s INTEGER,%s VARCHAR NOT NULL,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s INTEGER)",
            "mlog_publish_drafts",
            "session_id",
            "user_id",
            "type",
            "editData",
            "autoSave",
            "page",
            "hintShow",
            "state",
            "updateTime");

    /**
     * Run only from upgrade step 31; existing and new rows then read state 0 unless set.
     */
    private static final String ADD_DRAFT_STATE_COLUMN = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", "mlog_publish_drafts", "state");

    /**
     * _id is an INTEGER PRIMARY KEY, which in SQLite aliases the rowid; style_content may not be
     * null.
     */
    private static final String CREATE_MLOG_VIDEO_LYRIC_STYLE_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY,%s VARCHAR NOT NULL,%s VARCHAR)",
            "mlog_video_lyric_style",
            "_id",
            "style_content",
            "extra");

    /**
     * Cached connection returned by getDatabase and reopened there when null or closed.
     */
    private SQLiteDatabase database;

    /**
     * Loops on helper.getWritableDatabase until it succeeds. A locked database is retried
     * silently, a full one shows the storage-full toast and is retried, and any other
     * SQLiteException is rethrown at once. Each retry first sleeps 200 ms; once 10000 ms have
     * passed since the first attempt, the last exception is logged and wrapped in a new
     * SQLiteException, which allows roughly fifty attempts.
     */
    public static SQLiteDatabase getWritableDatabaseWithRetry(SQLiteOpenHelper helper) {
        final long startTime = System.currentTimeMillis();
        while (true) {
            try {
                return helper.getWritableDatabase();
            } catch (SQLiteException e) {
                // BaseDao.isDatabaseLocked decides which failures count as a lock; those skip both
                // inner branches and go straight to the sleep.
                if (!BaseDao.isDatabaseLocked(e)) {
                    if (!(e instanceof SQLiteFullException)) {
                        throw e;
                    } else {
                        DialogUtils.showToastById(ResourceIds.storageFullTip);
                    }
                }
                // retry for a locked or full database until the timeout is reached
                SystemClock.sleep(200);
                // Checked after the sleep, so the last wait counts toward the ten seconds; e is
                // the most recent failure.
                if ((System.currentTimeMillis() - startTime) >= 10000) {
                    StatisticsUtils.logDevBi("CloudMusicDB", "e", e);
                    throw new SQLiteException("getWritableDatabase fail", e);
                }
            }
        }
    }

    /**
     * Private, so the only instance comes from getInstance; the file name and DATABASE_VERSION
     * given here decide whether SQLiteOpenHelper runs onCreate or onUpgrade when a connection is
     * first opened.
     */
    private CloudMusicDbHelper(Context context) {
        super(context, "cloudmusic.db", null, DATABASE_VERSION);
    }

    /**
     * synchronized makes the null check and the construction one step, so two threads cannot each
     * build a helper; the application instance is passed as the context.
     */
    public static synchronized CloudMusicDbHelper getInstance() {
        if (instance == null) {
            instance = new CloudMusicDbHelper(NeteaseMusicApplication.getInstance());
        }
        return instance;
    }

    private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            while (cursor.moveToNext()) {
                String curName = cursor.getString(cursor.getColumnIndex("name"));
                if (curName.equals(columnName)) {
                    return true;
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns true when sqlite_master has at least one row of type table with exactly this name;
     * unlike hasColumn it lets a SQLiteException reach the caller. The cursor is closed in finally
     * even after the early return.
     */
    private boolean hasTable(SQLiteDatabase db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='" + table + "'", null);
            return cursor.moveToNext();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Synchronized on the helper, so concurrent callers share one connection; it is opened again
     * through the retry loop only when missing or closed.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = getWritableDatabaseWithRetry(this);
        }
        return database;
    }

    /**
     * SQLiteOpenHelper runs this only when the file has no schema yet, inside its own transaction,
     * and does not run onUpgrade afterwards, so it must build the full current schema. Every
     * statement uses IF NOT EXISTS, and each index comes after the table it is built on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_LOCAL_TRACK_TABLE);
        db.execSQL(CREATE_TRACK_TABLE);
        // user playlist
        db.execSQL("CREATE TABLE IF NOT EXISTS playlist (_id INTEGER PRIMARY KEY, name VARCHAR, art INTEGER, track_count INTEGER, " +
                "creator_id INTEGER, creator_nickname VARCHAR, creator_avatar INTEGER, " +
                "collected_count INTEGER, comment_count INTEGER, share_count INTEGER, play_count INTEGER, " +
                "desc VARCHAR, tags VARCHAR, update_time INTEGER, track_number_update_time INTEGER, track_update_time INTEGER, " +
                "special_type INTEGER, " +
                "extra_info VARCHAR" + ")");
        // The composite key (playlist_id, track_id) lets a track appear only once per playlist;
        // islocal defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS playlist_track (playlist_id INTEGER, " +
                "track_id INTEGER, track_order INTEGER, " +
                "islocal INTEGER DEFAULT 0, " +
                "PRIMARY KEY(playlist_id, track_id))");
        // user_id is the key, so each user has one row, with all playlist ids stored in the single
        // playlist_ids VARCHAR.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_playlist (user_id INTEGER PRIMARY KEY, " +
                "playlist_ids VARCHAR, extra_info VARCHAR)");
        // album
        db.execSQL("CREATE TABLE IF NOT EXISTS album (_id INTEGER PRIMARY KEY, " +
                "name VARCHAR, album_cover_id INTEGER, track_count INTEGER, " +
                "json_info VARCHAR, extra_info VARCHAR" + ")");
        // The key pairs _id with track_id, so a track appears once per _id; track_index is a plain
        // column.
        db.execSQL("CREATE TABLE IF NOT EXISTS album_track (_id INTEGER, " +
                "track_index INTEGER, track_id INTEGER, PRIMARY KEY(_id, track_id))");
        //buy albums belongs to user
        db.execSQL("CREATE TABLE IF NOT EXISTS user_album (user_id INTEGER, " +
                "album_id INTEGER, pay INTEGER, time INTEGER, merge INTEGER, extra VARCHAR" + ", " +
                "PRIMARY KEY(user_id, album_id))");

        // download track
        db.execSQL("CREATE TABLE IF NOT EXISTS download_track (_id INTEGER PRIMARY KEY, bitrate INTEGER, " +
                "file_size INTEGER, state INTEGER, time INTEGER, " +
                "file_name VARCHAR, fail_reason INTEGER" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS download_program (_id INTEGER PRIMARY KEY, " +
                "main_track_id INTEGER, bitrate INTEGER, name VARCHAR, dj_nickname VARCHAR, dj_id INTEGER, brand VARCHAR, " +
                "serial INTEGER, art INTEGER, duration INTEGER, " +
                "file_size INTEGER, time INTEGER, state VARCHAR, file_name VARCHAR, " +
                "radio_id INTEGER, radio_name VARCHAR, " +
                "radio_collect_count INTEGER, radio_categary VARCHAR, create_time INTEGER, " +
                "play_count INTEGER, introduction VARCHAR, " +
                "comment_count INTEGER, " +
                "liked_count INTEGER, thread_id VARCHAR, " +
                "track_count INTEGER, " +
                "subscribed INTEGER, liked INTEGER, reward INTEGER, extra_info VARCHAR, " +
                "fail_reason INTEGER)");
        // mv
        db.execSQL("CREATE TABLE IF NOT EXISTS mv (_id INTEGER PRIMARY KEY, " +
                "name VARCHAR, art INTEGER, artist_name VARCHAR, artist_id INTEGER, publish_time VARCHAR, desc VARCHAR, brief_desc VARCHAR, " +
                "duration INTEGER, play_count INTEGER, comment_count INTEGER, collect_count INTEGER, collected INTEGER, " +
                "thread_id VARCHAR, video_info VARCHAR" + ", " +
                "extra_info VARCHAR)");

        db.execSQL("CREATE TABLE IF NOT EXISTS download_mv (_id INTEGER PRIMARY KEY, bitrate INTEGER, file_size INTEGER, " +
                "time INTEGER, state INTEGER, file_name VARCHAR, fail_reason INTEGER" + ")");

        // UNIQUE(userId, programId) keeps one record per user and program; upgrade step 20 copies
        // older rows into this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS radio_playrecord2 (radioId INTEGER, " +
                "programId INTEGER, position INTEGER, updateTime INTEGER, programName VARCHAR, " +
                "isComplete INTEGER DEFAULT 0, serial INTEGER, userId INTEGER, " +
                "UNIQUE(userId, programId))");
        db.execSQL(CREATE_PLAY_HISTORY_TABLE);

        // alarm
        db.execSQL("CREATE TABLE IF NOT EXISTS alarm (_id INTEGER PRIMARY KEY, " +
                "title VARCHAR, small_cover VARCHAR, big_cover VARCHAR, " +
                "file_size INTEGER, alarm_order INTEGER, new INTEGER, vip INTEGER" + " )");

        // private msg
        db.execSQL("CREATE TABLE IF NOT EXISTS private_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "from_user_id INTEGER, to_user_id INTEGER, msg_content VARCHAR, " +
                "picture_url VARCHAR, send_status INTEGER, message_type INTEGER, " +
                "message_time INTEGER" + " )");

        // comment guide
        db.execSQL(CREATE_COMMENT_GUIDE_TABLE);
        db.execSQL(CREATE_MUSIC_PLAYCOUNT_TABLE);
        // UNIQUE(pageName, resType) allows one row per page and resource type pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS resource_exposure_info (_id INTEGER PRIMARY KEY, pageName VARCHAR, resType VARCHAR, timestamp INTEGER, showCounts INTEGER, UNIQUE(pageName, resType))");

        db.execSQL(CREATE_MLOG_PUBLISH_DRAFTS_TABLE);

        // path_index needs the track table, which the first statements of this method create.
        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS path_index ON %s (%s)", TRACK_TABLE, "path"));

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS deleted_index ON %s (%s)", LOCAL_TRACK_TABLE, "deleted"));

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS album_py_index ON %s (%s, %s)", LOCAL_TRACK_TABLE, "albumname_py", "albumname"));

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS artist_py_index ON %s (%s, %s)", LOCAL_TRACK_TABLE, "artistname_py", "artistname"));

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS musicname_py_index ON %s (%s)", LOCAL_TRACK_TABLE, "musicname_py"));

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS lastmodifytime_index ON %s (%s)", LOCAL_TRACK_TABLE, "last_modify_time"));

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS musicid_index ON %s (%s)", LOCAL_TRACK_TABLE, "musicId"));

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS realmatch_musicid_index ON %s (%s)", LOCAL_TRACK_TABLE, "real_match_id"));

        // This and the next index both lead with playlist_id, one paired with track_order and one
        // with islocal; track_id_index below covers lookups by track_id alone.
        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS playlist_id_index ON %s (%s, %s)", "playlist_track", "playlist_id", "track_order"));

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS playlist_islocal_index ON %s (%s, %s)", "playlist_track", "playlist_id", "islocal"));

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS record_index ON %s (%s, %s, %s)", "radio_playrecord2", "userId", "radioId", "updateTime"));

        db.execSQL("CREATE INDEX IF NOT EXISTS track_id_index ON playlist_track (track_id)");

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS play_timestamp_index ON %s (%s)", "play_history_new", "play_timestamp"));

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS ftt_index ON %s (%s, %s, %s)", "private_msg", "to_user_id", "from_user_id", "message_time"));

        db.execSQL(String.format("CREATE INDEX IF NOT EXISTS res_index ON %s (%s, %s)", "resource_exposure_info", "pageName", "resType"));

        db.execSQL(CREATE_PUBLISH_DRAFTS_USER_TIME_INDEX);

        db.execSQL("CREATE TABLE IF NOT EXISTS comment_related_resource_info (_id INTEGER PRIMARY KEY, extraInfo VARCHAR)");

        //lyric video
        db.execSQL("CREATE TABLE IF NOT EXISTS lyric_video_v1 (id INTEGER PRIMARY KEY, " +
                "resource_url VARCHAR, cover_url VARCHAR, md5 VARCHAR, file_size INTEGER, time_order INTEGER," +
                " type INTEGER, extra_info VARCHAR)");

        db.execSQL(CREATE_LOCAL_DELETE_TABLE);

        // Has no key or unique constraint, so nothing here merges repeated plays of one resource.
        db.execSQL("CREATE TABLE IF NOT EXISTS recent_play_resource (source_type INTEGER, source_id INTEGER, source_content VARCHAR, simple_music VARCHAR, userid INTEGER, play_timestamp INTEGER, resource_id INTEGER)");
        db.execSQL(CREATE_MLOG_VIDEO_LYRIC_STYLE_TABLE);

        db.execSQL(CREATE_PLAYLIST_VIDEO_IDS_TABLE);

        db.execSQL(CREATE_PLAYLIST_VIDEOS_TABLE);

        // Delegated to InteractRecordDao; upgrade step 36 makes the same call, so new and upgraded
        // databases get the same result.
        InteractRecordDao.createTable(db);

        // FM and heart-beat songs fetched but not played yet, grouped per user and list (FmUnplayedSongsDao)
        db.execSQL("CREATE TABLE IF NOT EXISTS fm_playerlist_type (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, code VARCHAR, source_id VARCHAR, source_type VARCHAR, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS fm_unplayed_songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER, song_id INTEGER, time INTEGER)");
    }


    /**
     * Steps through each version after oldVersion up to newVersion and runs its case; versions
     * with no case do nothing. Example: upgrading from 33 to 36 runs i = 34 (no case), 35 (adds
     * origin_info to local_track) and 36 (the InteractRecordDao table and the two fm tables). Each
     * case moves the schema one version forward and relies on the earlier cases having run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                // ALTER TABLE ADD COLUMN has no IF NOT EXISTS form, so steps like this throw if
                // the column is already there; they rely on each version step running once.
                case 11:
                    // add musicname, restore_by_user_or_not to local_track table
                    db.execSQL("ALTER TABLE " + LOCAL_TRACK_TABLE + " ADD COLUMN musicname VARCHAR");
                    db.execSQL("ALTER TABLE " + LOCAL_TRACK_TABLE + " ADD COLUMN restore_by_user_or_not INTEGER DEFAULT 0");
                    break;

                // IF NOT EXISTS lets this step pass on a database that already has an alarm table.
                case 15:
                    // add alarm table
                    db.execSQL("CREATE TABLE IF NOT EXISTS alarm (_id INTEGER PRIMARY KEY, " +
                            "title VARCHAR, small_cover VARCHAR, big_cover VARCHAR, " +
                            "file_size INTEGER, alarm_order INTEGER, new INTEGER, vip INTEGER" + " )");
                    // add private_cloud_id
                    db.execSQL("ALTER TABLE " + LOCAL_TRACK_TABLE + " ADD COLUMN private_cloud_id INTEGER DEFAULT 0");
                    break;

                // The table comes first because ftt_index is built on it within this same step.
                case 16:
                    // add private msg table
                    db.execSQL("CREATE TABLE IF NOT EXISTS private_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "from_user_id INTEGER, to_user_id INTEGER, msg_content VARCHAR, " +
                            "picture_url VARCHAR, send_status INTEGER, message_type INTEGER, " +
                            "message_time INTEGER" + " )");
                    //create the index
                    db.execSQL(String.format("CREATE INDEX IF NOT EXISTS ftt_index ON %s (%s, %s, %s)", "private_msg", "to_user_id", "from_user_id", "message_time"));
                    break;

                case 18:
                    db.execSQL("ALTER TABLE download_program ADD COLUMN reward INTEGER DEFAULT 0");
                    break;

                // Same statements as onCreate for album, album_track and user_album;
                // download_program gains extra_info, which onCreate already includes.
                case 19: {
                    // add table album
                    db.execSQL("CREATE TABLE IF NOT EXISTS album (_id INTEGER PRIMARY KEY, " +
                            "name VARCHAR, album_cover_id INTEGER, track_count INTEGER, " +
                            "json_info VARCHAR, extra_info VARCHAR" + ")");
                    // add table album track
                    db.execSQL("CREATE TABLE IF NOT EXISTS album_track (_id INTEGER, " +
                            "track_index INTEGER, track_id INTEGER, PRIMARY KEY(_id, track_id))");
                    //add table buyalbums belongs to user
                    db.execSQL("CREATE TABLE IF NOT EXISTS user_album (user_id INTEGER, " +
                            "album_id INTEGER, pay INTEGER, time INTEGER, merge INTEGER, extra VARCHAR" + ", " +
                            "PRIMARY KEY(user_id, album_id))");
                    // add program extra info
                    db.execSQL("ALTER TABLE download_program ADD COLUMN extra_info VARCHAR");
                    break;
                }

                // The new table and its index are created before anything is copied into it.
                case 20: {
                    db.execSQL("CREATE TABLE IF NOT EXISTS comment_related_resource_info (_id INTEGER PRIMARY KEY, extraInfo VARCHAR)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS radio_playrecord2 (radioId INTEGER, " +
                            "programId INTEGER, position INTEGER, updateTime INTEGER, programName VARCHAR, " +
                            "isComplete INTEGER DEFAULT 0, serial INTEGER, userId INTEGER, " +
                            "UNIQUE(userId, programId))");
                    db.execSQL(String.format("CREATE INDEX IF NOT EXISTS record_index ON %s (%s, %s, %s)", "radio_playrecord2", "userId", "radioId", "updateTime"));
                    // This step only reads the old table and does not drop it.
                    final String OLD_RADIO_PLAYRECORD_TABLE = "radio_playrecord";
                    if (hasTable(db, OLD_RADIO_PLAYRECORD_TABLE)) {
                        // Copies every old row and appends the session's user id as the last
                        // value, so the old table's columns must line up, in order, with the first
                        // seven columns of radio_playrecord2 (radioId through serial); every
                        // copied row gets that same userId. The id is concatenated into the SQL
                        // text.
                        db.execSQL("INSERT INTO radio_playrecord2 SELECT t.*, " + SessionManager.getInstance().getUserId2() + " FROM " + OLD_RADIO_PLAYRECORD_TABLE + " t");
                    }
                    break;
                }

                case 21:
                    db.execSQL(CREATE_COMMENT_GUIDE_TABLE);
                    break;

                // Besides creating the play history table and its index, this step starts
                // ClearDatabaseTask with the application instance from inside the upgrade.
                case 22: {
                    db.execSQL(CREATE_PLAY_HISTORY_TABLE);
                    db.execSQL(String.format("CREATE INDEX IF NOT EXISTS play_timestamp_index ON %s (%s)", "play_history_new", "play_timestamp"));
                    new ClearDatabaseTask(NeteaseMusicApplication.getInstance()).doExecute();
                    break;
                }
                case 23:
                    db.execSQL(CREATE_MUSIC_PLAYCOUNT_TABLE);
                    break;

                case 24: {
                    db.execSQL("CREATE TABLE IF NOT EXISTS lyric_video_v1 (id INTEGER PRIMARY KEY, " +
                            "resource_url VARCHAR, cover_url VARCHAR, md5 VARCHAR, file_size INTEGER, time_order INTEGER," +
                            " type INTEGER, extra_info VARCHAR)");
                    break;
                }

                // Same statement as step 24; thanks to IF NOT EXISTS a database that already
                // passed step 24 is left unchanged.
                case 25: {
                    db.execSQL("CREATE TABLE IF NOT EXISTS lyric_video_v1 (id INTEGER PRIMARY KEY, " +
                            "resource_url VARCHAR, cover_url VARCHAR, md5 VARCHAR, file_size INTEGER, time_order INTEGER," +
                            " type INTEGER, extra_info VARCHAR)");
                    break;
                }
                // Creates the exposure table with the same UNIQUE(pageName, resType) rule as
                // onCreate, then its index.
                case 26: {
                    db.execSQL("CREATE TABLE IF NOT EXISTS resource_exposure_info (_id INTEGER PRIMARY KEY, " +
                            "pageName VARCHAR, resType VARCHAR, timestamp INTEGER, " +
                            "showCounts INTEGER, UNIQUE(pageName, resType))");
                    db.execSQL(String.format("CREATE INDEX IF NOT EXISTS res_index ON %s (%s, %s)", "resource_exposure_info", "pageName", "resType"));
                    break;
                }
                case 27: {
                    db.execSQL(CREATE_LOCAL_DELETE_TABLE);
                    break;
                }
                case 28: {
                    db.execSQL("ALTER TABLE " + LOCAL_TRACK_TABLE + " ADD COLUMN extra_props VARCHAR");
                    break;
                }
                case 29: {
                    db.execSQL(CREATE_MLOG_PUBLISH_DRAFTS_TABLE);
                    db.execSQL(CREATE_PUBLISH_DRAFTS_USER_TIME_INDEX);
                    break;
                }
                case 30: {
                    db.execSQL("CREATE TABLE IF NOT EXISTS recent_play_resource (source_type INTEGER, source_id INTEGER, source_content VARCHAR, simple_music VARCHAR, userid INTEGER, play_timestamp INTEGER, resource_id INTEGER)");
                    break;
                }
                // Adds state only when the drafts table exists and lacks it: a database that ran
                // step 29 got state from CREATE_MLOG_PUBLISH_DRAFTS_TABLE, and a plain ALTER would
                // then fail with a duplicate column error.
                case 31: {
                    if (hasTable(db, "mlog_publish_drafts")) {
                        if (!hasColumn(db, "mlog_publish_drafts", "state")) {
                            db.execSQL(ADD_DRAFT_STATE_COLUMN);
                        }
                    }
                    break;
                }
                case 32: {
                    db.execSQL("ALTER TABLE " + LOCAL_TRACK_TABLE + " ADD COLUMN md5 VARCHAR");
                    break;
                }
                case 33: {
                    db.execSQL(CREATE_MLOG_VIDEO_LYRIC_STYLE_TABLE);
                    break;
                }
                case 35: {
                    db.execSQL("ALTER TABLE " + LOCAL_TRACK_TABLE + " ADD COLUMN origin_info VARCHAR");
                    break;
                }
                // Repeats the last statements of onCreate, so a database upgraded from 35 gains
                // the same tables as a fresh install.
                case 36: {
                    InteractRecordDao.createTable(db);
                    db.execSQL("CREATE TABLE IF NOT EXISTS fm_playerlist_type (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, code VARCHAR, source_id VARCHAR, source_type VARCHAR, time INTEGER)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS fm_unplayed_songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, type_id INTEGER, song_id INTEGER, time INTEGER)");
                    break;
                }
            }
        }
    }
}
