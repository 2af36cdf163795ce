/*
 * Keeps one process-wide binding to VideoPlayService and hands the remote IPlayerManager to
 * callers. bindLiveService and unbindLiveService keep a request count, so the real unbindService
 * only runs once every request has been matched by an unbind. On connect, the binder proxy is
 * stored, a death recipient is linked and the connection callbacks run. When the remote binder
 * dies, the crash callbacks run and the service is bound again with the request count kept. The
 * player methods forward to the stored manager, and return null or do nothing when there is no
 * manager or the remote call fails.
 */
package com.netease.cloudmusic.video.manager.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.utils.DeviceInfoHelper;
import com.netease.cloudmusic.video.aidl.IPlayerManager;
import com.netease.cloudmusic.video.aidl.IVideoPlayer;
import com.netease.cloudmusic.video.service.VideoPlayService;
import com.netease.cloudmusic.video.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: 客户端与服务端交互管理类
 */
public class VideoPlayConnection {
    private static final String TAG = "VideoPlayConnection";
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private volatile static VideoPlayConnection mInstance;
    private ServiceConnection mLiveServiceConnection;
    /**
     * Only onServiceConnected assigns this; onServiceDisconnected leaves it as it is.
     */
    private IPlayerManager mPlayerManager;
    private Intent mIntent;
    private boolean mIsServiceConnected;
    /**
     * Outstanding bind requests: each bindLiveService adds one, and unbindLiveService only unbinds
     * for real when the count falls to zero or below.
     */
    private int bindRequest = 0;
    /**
     * Copy-on-write lists let the connection and death callbacks iterate without the lock, while
     * add and remove run synchronized.
     */
    private CopyOnWriteArrayList<ServiceConnectionCallback> mServiceCallback = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<RemoteServerCrashCallback> mServerCrashCallbacks = new CopyOnWriteArrayList<>();

    private VideoPlayConnection() {
        mIntent = new Intent(ApplicationWrapper.getInstance(), VideoPlayService.class);
        // The connection must exist before any bind, because bind and unbind both pass this same
        // instance.
        initServiceConnection();
    }

    public static VideoPlayConnection getInstance() {
        if (mInstance == null) {
            synchronized (VideoPlayConnection.class) {
                if (mInstance == null) {
                    mInstance = new VideoPlayConnection();
                }
            }
        }
        return mInstance;
    }

    public synchronized void addServiceCallback(ServiceConnectionCallback callback) {
        Log.d(TAG, "addServiceCallback: " + callback);
        // A duplicate add is ignored, so each callback is notified once per event.
        if (mServiceCallback.contains(callback)) {
            return;
        }
        mServiceCallback.add(callback);
    }


    public synchronized void addRemoteCrashCallback(RemoteServerCrashCallback callback) {
        LogUtils.d(TAG,"addRemoteCrashCallback: " + callback);
        if (mServerCrashCallbacks.contains(callback)) {
            return;
        }
        mServerCrashCallbacks.add(callback);
    }

    public synchronized void removeRemoteCrashCallback(RemoteServerCrashCallback callback) {
        LogUtils.d(TAG,"removeRemoteCrashCallback: " + callback);
        if (callback == null) {
            return;
        }

        if (mServerCrashCallbacks.contains(callback)) {
            mServerCrashCallbacks.remove(callback);
        }
    }

    public synchronized void removeServiceCallback(ServiceConnectionCallback callback) {
        Log.d(TAG, "removeServiceCallback: " + callback);
        if (callback == null) {
            return;
        }
        if (mServiceCallback.contains(callback)) {
            mServiceCallback.remove(callback);
        }
    }

    public synchronized void bindLiveService() {
        LogUtils.d(TAG, "bindLiveService, bindRequest: " + bindRequest + ", process: " + DeviceInfoHelper.getDeviceIdOrUnknown());
        try {
            // A negative count is guarded against here. It is reset first, so
            // -1 becomes 1 after this call, not 0.
            if (bindRequest < 0) {
                bindRequest = 0;
            }
            // Every call passes the same connection object, so this count, not the number of
            // bindService calls, decides when unbindService runs.
            bindRequest++;
            ApplicationWrapper.getInstance().bindService(mIntent, mLiveServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();  // 调用 bindService 失败
        }
    }


    public synchronized void unbindLiveService() {
        LogUtils.d(TAG, "unbindLiveService, bindRequest: " + bindRequest + ", process: " + DeviceInfoHelper.getDeviceIdOrUnknown());
        try {
            // With a count of 2, the first call leaves 1 and returns, and the second reaches 0 and
            // unbinds. An unbind with no bind takes 0 to -1, which is reset to 0 before the real
            // unbind.
            if (--bindRequest > 0) {
                return;
            }
            bindRequest = 0;
            ApplicationWrapper.getInstance().unbindService(mLiveServiceConnection);
        } catch (IllegalArgumentException e) {
            // unbindService throws IllegalArgumentException for a connection that is not bound; it
            // is only printed here.
            e.printStackTrace();  // 调用 unbindService 失败
        }
    }

    /**
     * Not synchronized itself; each inner call takes the lock separately. It only truly rebinds
     * when the count is 1: from 3, unbind just lowers it to 2 and bind raises it back to 3.
     */
    public void reBindLiveService() {
        LogUtils.d(TAG, "reBindLiveService");
        unbindLiveService();
        bindLiveService();
    }

    /**
     * Returns null while no manager is stored or when the remote call fails, so callers must
     * handle null.
     */
    public IVideoPlayer getPlayer() {
        Log.d(TAG,"getPlayer, " + mPlayerManager);
        if (mPlayerManager != null) {
            try {
                IVideoPlayer player = mPlayerManager.getPlayer();
                LogUtils.d(TAG,"getPlayer player: " + player);
                return player;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void recyclePlayer(IVideoPlayer player) {
        LogUtils.d(TAG,"recyclePlayer, " + mPlayerManager);
        if (player == null) return;
        if (mPlayerManager != null) {
            try {
                mPlayerManager.recyclePlayer(player);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The pool on the service side compares playerHash with the hashCode of its active players.
     */
    public IVideoPlayer getReusePlayer(int playerHash) {
        Log.d(TAG,"getReusePlayer, " + mPlayerManager);
        if (mPlayerManager != null) {
            try {
                IVideoPlayer player = mPlayerManager.getReusePlayer(playerHash);
                LogUtils.d(TAG,"getResumePlayer player: " + player);
                return player;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void recycleReusePlayers() {
        if (mPlayerManager != null) {
            try {
                mPlayerManager.recycleReusePlayer();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void reusePlayerDetachView(int playerHash) {
        LogUtils.d(TAG,"reusePlayerDetachView, " + mPlayerManager);
        // A hash of 0 means no player and is skipped.
        if (playerHash == 0) return;
        if (mPlayerManager != null) {
            try {
                mPlayerManager.reusePlayerDetachView(playerHash);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces mLiveServiceConnection; bind and unbind use whichever instance is current.
     */
    public void initServiceConnection() {
        mLiveServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mIsServiceConnected = true;
                // asInterface gives the local stub when the service runs in this process, and a
                // proxy otherwise.
                mPlayerManager = IPlayerManager.Stub.asInterface(service);
                LogUtils.d(TAG, "onServiceConnected, mPlayerManager: " + mPlayerManager);
                try {
                    service.linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            // The count of outstanding requests is kept; the binding itself
                            // is really dropped and made again below.
                            LogUtils.d(TAG, ">>>>>>> PLAYER_SERVER_CRASH ");
                            // Crash callbacks run before the rebind, on the binder thread that
                            // delivers the death notice.
                            for (RemoteServerCrashCallback mServerCrashCallback : mServerCrashCallbacks) {
                                mServerCrashCallback.onServerCrashed();
                            }
                            synchronized (VideoPlayConnection.this) {
                                // Forcing the count to 1 makes the unbind inside reBindLiveService
                                // reach 0 and really unbind. For example, 3 becomes 1, unbind
                                // takes it to 0 and unbinds, bind takes it to 1, then 3 is
                                // restored. A saved 0 is restored as 1.
                                int count = bindRequest;
                                bindRequest = 1;
                                reBindLiveService();
                                bindRequest = Math.max(count, 1);
                            }
                        }
                    }, 0);
                } catch (RemoteException e) {
                    LogUtils.d(TAG, "onServiceConnected, RemoteException: " + e.toString());
                    e.printStackTrace();
                }
                // Connection callbacks run even when linkToDeath failed.
                for (ServiceConnectionCallback serviceCallback : mServiceCallback) {
                    serviceCallback.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.d(TAG, "onServiceDisconnected");
                mIsServiceConnected = false;
                for (ServiceConnectionCallback serviceCallback : mServiceCallback) {
                    serviceCallback.onServiceDisconnected();
                }
            }
        };
    }

    public boolean isServiceConnected() {
        return mIsServiceConnected;
    }
    /**
     * Called from the ServiceConnection methods, which Android delivers on the main thread.
     */
    public interface ServiceConnectionCallback {
        void onServiceConnected();
        void onServiceDisconnected();
    }
    /**
     * Called from binderDied before the service is bound again.
     */
    public interface RemoteServerCrashCallback {
        void onServerCrashed();
    }
}
