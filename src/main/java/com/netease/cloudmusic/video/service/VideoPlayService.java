/*
 * Runs a PlayerServer for the service's lifetime and returns it as the binder to every client.
 */
package com.netease.cloudmusic.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.netease.cloudmusic.video.manager.server.PlayerServer;

/** The video player service that VideoPlayConnection binds: its binder is the PlayerServer. */
public class VideoPlayService extends Service {
    private PlayerServer mPlayerServer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls onCreate before onBind, so onBind never returns null.
        mPlayerServer = new PlayerServer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mPlayerServer;
    }

    @Override
    public void onDestroy() {
        // Frees the player server before the service is torn down.
        mPlayerServer.release();
        super.onDestroy();
    }
}
