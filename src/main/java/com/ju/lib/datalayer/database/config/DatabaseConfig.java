/*
 * Holds the settings for opening the database: application context, file name, schema version,
 * upgrade listener, debug flag and the cache instance. The constructors keep the defaults when
 * Checker.isEmpty rejects the name or the version is 1 or less, and they switch CacheManager's
 * default cache class to HashMapCache as a side effect.
 */
package com.ju.lib.datalayer.database.config;

import android.content.Context;

import com.ju.lib.datalayer.database.asist.Checker;
import com.ju.lib.datalayer.database.asist.SQLiteHelper;
import com.ju.lib.datalayer.database.cache.HashMapCache;
import com.ju.lib.datalayer.database.cache.LruMapCache;
import com.ju.lib.datalayer.database.cache.base.IDatabaseCache;
import com.ju.lib.datalayer.database.cache.manager.CacheManager;

public class DatabaseConfig {

    public  Context context;
    public  String dbName = "ju_orm.db";
    public  int dbVersion = 1;
    public  SQLiteHelper.OnUpdateListener onUpdateListener;
    public  boolean debugMode = false;
    public  boolean enabled = false;
    public IDatabaseCache cache = new LruMapCache<>();//use default

    public DatabaseConfig(Context applicationContext, String dbNam) {
        // Delegates with debug off, version 1 and no upgrade listener.
        this(applicationContext, dbNam, false, 1, null);
    }

	@Override
	public String toString() {
		return "DataBaseConfig [mContext=" + context + ", mDbName="
				+ dbName + ", mDbVersion=" + dbVersion
				+ ", mOnUpdateListener=" + onUpdateListener + "]";
	}

    public DatabaseConfig(Context context, String dbName, boolean debugMode, int dbVersion, SQLiteHelper.OnUpdateListener onUpdateListener) {
        // Storing the application context avoids holding a shorter-lived context such as an
        // Activity.
        this.context = context.getApplicationContext();

        if (!Checker.isEmpty(dbName)) {
            this.dbName = dbName;
        }

        // A version of 0 or below keeps the default 1.
        if (dbVersion > 1) {
            this.dbVersion = dbVersion;
        }
        this.debugMode = debugMode;
        this.onUpdateListener = onUpdateListener;

        CacheManager.setDefaultCacheClass(HashMapCache.class);
    }
}
