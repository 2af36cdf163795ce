/*
 * Implements the IPlayerManager binder interface by passing each call to one VideoPlayerPool that
 * this server owns. onTransact wraps the generated dispatch so that a RuntimeException thrown by
 * any call is reported to the statistics service and then thrown again. release frees the pool's
 * players and does not pass a RemoteException on.
 */
package com.netease.cloudmusic.video.manager.server;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.video.aidl.IPlayerManager;
import com.netease.cloudmusic.video.aidl.IVideoPlayer;

/**
 * Description: 播放器服务，真实服务
 */
public class PlayerServer extends IPlayerManager.Stub {
    private static final String TAG = "PlayerServer";
    /**
     * All player state lives in this pool; the server keeps none of its own.
     */
    private VideoPlayerPool mPlayerPool;
    public PlayerServer() {
        mPlayerPool = new VideoPlayerPool();
    }

    @Override
    public IVideoPlayer getPlayer() {
        return mPlayerPool.getPlayer();
    }

    @Override
    public void recyclePlayer(IVideoPlayer iVideoPlayer) {
        mPlayerPool.recyclePlayer(iVideoPlayer);
    }

    public void release() {
        try {
            mPlayerPool.release();
        } catch (RemoteException e) {
            // Failures while releasing are only printed.
            e.printStackTrace();
        }
    }

    @Override
    public IVideoPlayer getReusePlayer(int playerIndex) throws RemoteException {
        return mPlayerPool.getReusePlayer(playerIndex);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        try {
            return super.onTransact(code, data, reply, flags);
        } catch (RuntimeException e) {
            String stackTraceString = Log.getStackTraceString(e);
            IStatistic iStatistic = ServiceFacade.get(IStatistic.class);
            // Reporting is skipped when no statistics service is registered.
            if(iStatistic != null) {
                iStatistic.logDevBI(TAG, "reason", stackTraceString);
            }
            Log.d(TAG, "PlayerServer, onTransact exception: " + stackTraceString);
            // Rethrown so the binder's normal exception handling still applies after logging.
            throw e;
        }
    }

    @Override
    public void recycleReusePlayer() throws RemoteException {
        mPlayerPool.recycleReusePlayers();
    }

    @Override
    public void reusePlayerDetachView(int playerIndex) throws RemoteException {
        mPlayerPool.reusePlayerDetachView(playerIndex);
    }
}
