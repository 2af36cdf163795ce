/*
 * Persists ScheduledTask objects in the task_schedule table of the MassDbHelper database. Each row
 * stores selected fields as columns and the whole serialized task in content. Reads rebuild tasks
 * from content alone, so every update rewrites it together with the changed column. Lookups use
 * the key, task_name and _id columns. Most SQLiteExceptions are printed and turned into a default
 * return (0, false, null or -1) instead of propagating.
 */
package com.netease.cloudmusic.handler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.netease.cloudmusic.dbtask.DbQueryTask;
import com.netease.cloudmusic.massdb.MassDbHelper;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.ArrayList;

public class ScheduledTaskStore extends DbQueryTask{
    
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final ScheduledTaskStore INSTANCE = new ScheduledTaskStore();

    private ScheduledTaskStore(){
    }
    
    public static synchronized ScheduledTaskStore getInstance() {
        return INSTANCE;
    }
    
    /**
     * Returns null when content is null or the read throws SQLiteException; callers treat null as
     * an unreadable row.
     */
    private ScheduledTask readTask(Cursor cursor){
        try {
            String content = cursor.getString(cursor.getColumnIndex("content"));
            if(content == null){
                return null;
            }
            Object object = NeteaseMusicUtils.deserialize(content);
            return (ScheduledTask) object;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public SQLiteDatabase getDatabase() {
        return MassDbHelper.getInstance().getDatabase();
    }
    
    public int getTaskCount(){
        // COUNT(key) counts rows whose key is not null.
        String sql = String.format("SELECT COUNT(%s) FROM %s", "key", "task_schedule");
        int count  = 0;
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
            // Zero is returned when the query fails or yields no row.
            if(cursor != null && cursor.moveToNext()){
                count = cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally{
            closeCursor(cursor);
        }
        return count;
    }
    
    public boolean insertTask(ScheduledTask task){
        try {
            ContentValues cv = new ContentValues();
            cv.put("key", task.mKey);
            cv.put("active_condition", task.mActiveCondition);
            cv.put("count", task.mCount);
            cv.put("expire_duration", task.mExpireDuration);
            cv.put("record_time", task.mRecordTime);
            cv.put("task_name", task.mTaskName);
            cv.put("task_type", task.mTaskType);
            cv.put("try_times", task.mRetryTimes);
            cv.put("content", NeteaseMusicUtils.serialize(task));
            // CONFLICT_REPLACE makes a constraint conflict replace the existing row instead of
            // failing; the insert returns -1 on error, so only a positive row id counts as
            // success.
            long result = getDatabase().insertWithOnConflict("task_schedule", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            return result > 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Matches on task_name, not key, so any stored task with that name counts; this backs the type
     * 2 dedupe.
     */
    public boolean hasTask(String taskFlag){
        Cursor cursor = null;
        try {
            String sql = String.format("SELECT * FROM %s WHERE %s=?", "task_schedule", "task_name");
            cursor = getDatabase().rawQuery(sql, new String[]{ taskFlag });
            // The finally block closes the cursor after this value is computed.
            return cursor != null && cursor.moveToFirst();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally{
            closeCursor(cursor);
        }
        return false;
    }
    
    /**
     * Entries may be null where readTask failed; null is returned only if rawQuery gives no
     * cursor, and an exception mid-scan returns the tasks read so far.
     */
    public ArrayList<ScheduledTask> queryAllTasks(){
        Cursor cursor = null;
        ArrayList<ScheduledTask> taskList = new ArrayList<ScheduledTask>();
        try {
            String sql = String.format("SELECT %s FROM %s", "content", "task_schedule");
            cursor = getDatabase().rawQuery(sql, null);
            if(cursor == null){
                return null;
            }
            while(cursor.moveToNext()){
                ScheduledTask task = readTask(cursor);
                taskList.add(task);
            }
            return taskList;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return taskList;
    }
    
    /**
     * Only the first matching row is read; null means no match, an unreadable row or an error.
     */
    public ScheduledTask queryTask(String key){
        Cursor cursor = null;
        try {
            String sql = String.format("SELECT %s FROM %s WHERE %s=?", "content", "task_schedule", "key");
            cursor = getDatabase().rawQuery(sql, new String[]{ key });
            if(cursor == null){
                return null;
            }
            ScheduledTask task = null;
            if(cursor.moveToFirst()){
                task = readTask(cursor);
                return task;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }
    
    public boolean deleteOldestTask(){
        // Removes the row with the smallest _id. delete reports how many rows it removed.
        String sql = String.format("%s=(SELECT MIN(%s) FROM %s)", "_id", "_id", "task_schedule");
        Cursor cursor = null;
        try {
            // Returns false if no row was removed or the delete threw.
            return getDatabase().delete("task_schedule", sql, null) > 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }
    
    public boolean deleteTask(String key){
        try {
            String where = String.format("%s=?", "key");
            // Deletes by the full prefixed key, so only the one task is removed.
            return getDatabase().delete("task_schedule", where, new String[]{ key } ) > 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int updateTaskCount(ScheduledTask task){
        try {
            ContentValues cv = new ContentValues();
            // Content is rewritten too, because reads rebuild tasks from it and a change to the
            // count column alone would be lost on the next load.
            cv.put("content", NeteaseMusicUtils.serialize(task));
            cv.put("count", task.mCount);

            String where = String.format("%s=?", "key");
            
            // Returns the number of rows updated, 0 if the key is gone, or -1 on SQLiteException.
            return getDatabase().updateWithOnConflict("task_schedule", cv, where, new String[] { task.mKey }, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    public int updateTaskRetryTimes(ScheduledTask task){
        try {
            ContentValues cv = new ContentValues();
            // As in updateTaskCount, content is reserialized so the new retry count survives
            // reload.
            cv.put("content", NeteaseMusicUtils.serialize(task));
            cv.put("try_times", task.mRetryTimes);

            String where = String.format("%s=?", "key");
            return getDatabase().updateWithOnConflict("task_schedule", cv, where, new String[] { task.mKey }, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return -1;
        }
    }
    
}
