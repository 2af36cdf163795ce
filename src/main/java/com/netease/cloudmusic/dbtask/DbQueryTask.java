/*
 * Base class for database tasks that gives subclasses quiet cursor closing and a failure toast on
 * the main thread. The toast uses a storage-full message for SQLiteFullException and a generic
 * message for any other error.
 */
package com.netease.cloudmusic.dbtask;

import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;

import com.netease.cloudmusic.common.ErrorStrings;
import com.netease.cloudmusic.utils.ToastUtils;

/**
 * 封装了数据库操作出错（含空间不足）时在主线程的提示
 */
public abstract class DbQueryTask {

    private Handler handler;

    protected DbQueryTask() {
        // The handler is bound to the main looper, so reportError can be called from any thread.
        this.handler = new Handler(Looper.getMainLooper());
    }
    
    protected void closeCursor(Cursor cursor) {
        try {
            // Any Throwable from close is swallowed, including the one a null cursor would raise.
            cursor.close();
        } catch (Throwable e) {
        }
    }
    
    protected void reportError(final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error instanceof SQLiteFullException) {
                    ToastUtils.showStringRes(ErrorStrings.storageFull);
                } else {
                    ToastUtils.showStringRes(ErrorStrings.operationFailed);
                }
            }
        });
    }
}
