/*
 * Singleton that stores upload records in the upload table, one row per local file path, and reads
 * them back by path. All access goes through the database held by UploadDbHelper. The int methods
 * return 1 when no SQLiteException was thrown and -1 when one was. queryByPath returns null when
 * no row matches or the query fails.
 */
package com.netease.cloudmusic.core.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.netease.cloudmusic.dbtask.DbQueryTask;

/**
 * 上传记录数据库接口对象
 */
class UploadDao extends DbQueryTask {

    private static final UploadDao instance = new UploadDao();

    private UploadDao() {}

    static UploadDao getInstance() {
        return instance;
    }

    /**
     * Returns 1 even when no row matched the path; failures here, and in the update methods, are
     * also passed to reportError.
     */
    int deleteByPath(String filePath) {
        try {
            SQLiteDatabase db = getDatabase();
            db.delete("upload", "file_path=?", new String[] {filePath});
            return 1;
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }

    public SQLiteDatabase getDatabase() {
        return UploadDbHelper.getInstance().getDatabase();
    }

    /**
     * file_path is the primary key, so at most one row can match. The columns map onto
     * UploadObject setters, with object_name filling objectKey.
     */
    UploadObject queryByPath(String filePath) {
        UploadObject record = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery("SELECT * FROM upload WHERE file_path=?", new String[] {filePath});
            if (cursor.moveToNext()) {
                record = new UploadObject();
                record.setBucketName(cursor.getString(cursor.getColumnIndex("bucket_name")));
                record.setObjectKey(cursor.getString(cursor.getColumnIndex("object_name")));
                record.setToken(cursor.getString(cursor.getColumnIndex("token")));
                record.setFileId(cursor.getLong(cursor.getColumnIndex("file_id")));
                record.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
                record.setContext(cursor.getString(cursor.getColumnIndex("context")));
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            record = null;
        } finally {
            // Runs on success and on failure alike, so the cursor is closed either way.
            closeCursor(cursor);
        }
        return record;
    }

    /**
     * CONFLICT_REPLACE overwrites any existing row with the same file_path, so a second insert
     * keeps only the newer record. Only bucket, key, token, file id, md5 and context are saved;
     * endpoint, credentials and channel are not.
     */
    int insertRecord(String filePath, UploadObject uploadObject) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("file_path", filePath);
            contentValues.put("bucket_name", uploadObject.getBucketName());
            contentValues.put("object_name", uploadObject.getObjectKey());
            contentValues.put("token", uploadObject.getToken());
            contentValues.put("file_id", uploadObject.getFileId());
            contentValues.put("md5", uploadObject.getMd5());
            contentValues.put("context", uploadObject.getContext());
            SQLiteDatabase db = getDatabase();
            db.insertWithOnConflict("upload", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            return 1;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Changes only the context column of the row for this path; an unknown path updates nothing
     * and still returns 1.
     */
    int updateContext(String filePath, String context) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("context", context);
            SQLiteDatabase db = getDatabase();
            db.update("upload", cv, "file_path=?", new String[] {filePath});
            return 1;
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Follows the same pattern as updateContext, for the token column.
     */
    int updateToken(String filePath, String token) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("token", token);
            SQLiteDatabase db = getDatabase();
            db.update("upload", cv, "file_path=?", new String[] {filePath});
            return 1;
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }

}
