/*
 * Keeps, for each page and resource type, how many times that resource has been shown, in the
 * resource_exposure_info table. getShowCounts reads the stored count, and saveExposure writes a
 * count with a timestamp. A null page or type skips the database entirely. SQLite errors are
 * printed, and reads then give 0.
 */
package com.netease.cloudmusic.db.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.netease.cloudmusic.database2.BaseDao;

public class ResourceExposureDao extends BaseDao {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ResourceExposureDao instance = new ResourceExposureDao();

    public static ResourceExposureDao getInstance() {
        return instance;
    }

    public int getShowCounts(String pageName, String resType) {
        if (pageName == null || resType == null) {
            return 0;
        }
        Cursor c = null;
        try {
            String sql = "SELECT * FROM resource_exposure_info WHERE pageName=? AND resType=? LIMIT 1";
            // The values are bound to the ? placeholders rather than formatted into the SQL.
            c = getDatabase().rawQuery(sql, new String[]{pageName, resType});
            if (c.moveToNext()) {
                return c.getInt(c.getColumnIndex("showCounts"));
            }
            return 0;
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            closeCursor(c);
        }
    }

    public void saveExposure(String pageName, String resType, int showCounts, long timeStamp) {
        if (pageName == null || resType == null) {
            return;
        }
        try {
            // REPLACE overwrites any row that conflicts on a table constraint, so the stored count
            // is set, not added to.
            String sql = String.format("REPLACE INTO %s (%s, %s, %s, %s) VALUES(?, ?, ?, ?)", "resource_exposure_info", "pageName", "resType", "showCounts", "timestamp");
            getDatabase().execSQL(sql, new Object[]{pageName, resType, showCounts, timeStamp});
        } catch (SQLiteException exception) {
            exception.printStackTrace();
        }
    }
}
