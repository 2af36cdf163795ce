/*
 * Runs PlayHistoryDao's play-history migration on the shared LoadingTask executor, with no loading
 * dialog since only a context is given, and does nothing once it completes.
 */
package com.netease.cloudmusic.task;

import android.content.Context;

import com.netease.cloudmusic.db.dao.impl.PlayHistoryDao;

import java.io.IOException;

import org.json.JSONException;

public class ClearDatabaseTask extends LoadingTask<Void, Void, Void> {
    public ClearDatabaseTask(Context context) {
        super(context);
    }

    @Override
    protected Void realDoInBackground(Void... voidArr) throws IOException, JSONException {
        PlayHistoryDao.getInstance().migratePlayHistory();
        return null;
    }

    @Override
    protected void realOnPostExecute(Void result) {
    }
}
