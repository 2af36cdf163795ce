/*
 * Pools video players in two lists: active players handed out and not yet recycled, and idle
 * players that were reset and can be handed out again. getPlayer takes the oldest idle player or
 * creates a RemoteVideoPlayer, and recyclePlayer resets a player and moves it to idle unless it is
 * marked for reuse. Players marked for reuse stay active and are found again by hashCode. After
 * each recycle, checkIdleThreshold trims the idle list, and the limit rises slowly when trimming
 * keeps happening. All public methods are synchronized on the pool.
 */
package com.netease.cloudmusic.video.manager.server;

import android.annotation.SuppressLint;
import android.os.RemoteException;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.ToastUtils;
import com.netease.cloudmusic.video.RemoteVideoPlayer;
import com.netease.cloudmusic.video.aidl.IVideoPlayer;
import com.netease.cloudmusic.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 播放器池
 */
public class VideoPlayerPool {
    private static final String TAG = "VideoPlayerPool";
    /**
     * Includes players marked for reuse, which recyclePlayer leaves here.
     */
    private List<IVideoPlayer> mActiveVideoPlayers;
    private List<IVideoPlayer> mIdleVideoPlayers;
    /**
     * The idle limit starts at 3 and rises by one after every six trims.
     */
    private static final int DEFAULT_IDLE_THRESHOLD = 3;
    private static final int THRESHOLD_INCREASE_COUNT = 5;
    private int mIdleThreshold = DEFAULT_IDLE_THRESHOLD;
    /**
     * Trims counted since the limit was last raised.
     */
    private int mIdleRecycleCount = 0;
    public VideoPlayerPool() {
        mActiveVideoPlayers = new ArrayList<>();
        mIdleVideoPlayers = new ArrayList<>();
    }

    @SuppressLint("CheckResult")
    public synchronized IVideoPlayer getPlayer() {
        IVideoPlayer videoPlayer;
        if (mIdleVideoPlayers.size() > 0) {
            // Index 0 is the oldest idle player, so idle players are handed out first in, first
            // out.
            videoPlayer = mIdleVideoPlayers.remove(0);
        } else {
            videoPlayer = new RemoteVideoPlayer(this);
        }
        mActiveVideoPlayers.add(videoPlayer);
        LogUtils.d(TAG,"VideoPlayerPool getPlayer, active player num: " + mActiveVideoPlayers.size() + ", idle player num:" + mIdleVideoPlayers.size());
        // In debuggable builds, creating a 21st player in total throws after it has already been
        // added to the active list.
        if (AppUtils.isDebuggable() && mActiveVideoPlayers.size() + mIdleVideoPlayers.size() > 20) {
            ToastUtils.show3("player is too many!!!!!!");
            throw new RuntimeException("player is too many!!!!!!!, active: " + mActiveVideoPlayers.size() + ", idle: " + mIdleVideoPlayers.size());
        }
        LogUtils.d(TAG,"getPlayer, thread: " + Thread.currentThread().getName() + ", player: " + videoPlayer.hashCode());
        return videoPlayer;
    }

    public synchronized void recyclePlayer(IVideoPlayer videoPlayer) {
        try {
            // Reuse-marked players stay active and untouched; recycleReusePlayers clears the flag
            // before it recycles them.
            if (videoPlayer.isNeedReuse()) {
                // 复用的不回收
                LogUtils.d(TAG,"player not recycle, reused, thread: " + Thread.currentThread().getName() + ", player: " + videoPlayer.hashCode());
                return;
            }
            // If isNeedReuse or reset throws RemoteException, the player still moves to the idle
            // list below.
            videoPlayer.reset();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The contains checks keep a player that is recycled twice from being listed twice.
        if (!mIdleVideoPlayers.contains(videoPlayer)) {
            mIdleVideoPlayers.add(videoPlayer);
        }
        if (mActiveVideoPlayers.contains(videoPlayer)) {
            mActiveVideoPlayers.remove(videoPlayer);
        }
        LogUtils.d(TAG,"recyclePlayer, thread: " + Thread.currentThread().getName() + ", player: " + videoPlayer.hashCode());
        LogUtils.d(TAG,"VideoPlayerPool recyclePlayer, active player num: " + mActiveVideoPlayers.size() + ", idle player num:" + mIdleVideoPlayers.size());
        // Each recycle adds at most one idle player and this removes at most one, so the idle list
        // never stays above the limit.
        checkIdleThreshold();
    }

    public synchronized IVideoPlayer getReusePlayer(int playerHash) throws RemoteException {
        for (IVideoPlayer activeVideoPlayer : mActiveVideoPlayers) {
            // Returns the first active reuse-marked player whose hashCode matches, or null.
            if (activeVideoPlayer.isNeedReuse() && activeVideoPlayer.hashCode() == playerHash) {
                return activeVideoPlayer;
            }
        }
        return null;
    }

    public synchronized void recycleReusePlayers() throws RemoteException {
        // Matches are collected first because recyclePlayer removes from mActiveVideoPlayers,
        // which would break the iteration over that list.
        ArrayList<IVideoPlayer> players = new ArrayList<>();
        for (IVideoPlayer activePlayer : mActiveVideoPlayers) {
            if (activePlayer.isNeedReuse()) {
                // Cleared so that recyclePlayer does not skip the player.
                activePlayer.setNeedReuse(false);
                players.add(activePlayer);
            }
        }
        for (IVideoPlayer player : players) {
            recyclePlayer(player);
        }
    }

    private void checkIdleThreshold() {
        // Runs with the pool lock held, since its only caller, recyclePlayer, is synchronized.
        IStatistic iStatistic = ServiceFacade.get(IStatistic.class);
        iStatistic.logDevBI("checkIdleThreshold","mIdleThreshold",mIdleThreshold,"size",mIdleVideoPlayers != null ? mIdleVideoPlayers.size() : 0);
        if (mIdleVideoPlayers.size() > mIdleThreshold) {
            // The oldest idle player is released and dropped from the pool.
            IVideoPlayer player = mIdleVideoPlayers.remove(0);
            try {
                player.release();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mIdleRecycleCount++;
            // The count must exceed 5, so the sixth trim raises the limit from 3 to 4 and starts
            // the count again.
            if (mIdleRecycleCount > THRESHOLD_INCREASE_COUNT) {
                mIdleThreshold++;
                mIdleRecycleCount = 0;
            }
            LogUtils.d(TAG,"recyclePlayer, idle threshold triggered, mIdleThreshold: " + mIdleThreshold + ", mIdleRecycleCount: " + mIdleRecycleCount);
            // The limit passes 6 on the 24th trim (4 after 6 trims, 5 after 12, 6 after 18, 7
            // after 24), which throws in debuggable builds.
            if (AppUtils.isDebuggable() && mIdleThreshold > 6) {
                ToastUtils.show3("idle player threshold error!!!!!!!");
                throw new RuntimeException("idle player threshold error!!!!!!!");
            }
        }
    }

    public synchronized void release() throws RemoteException {
        // A RemoteException from any player stops the loops and skips the clears below.
        for (IVideoPlayer mActiveVideoPlayer : mActiveVideoPlayers) {
            mActiveVideoPlayer.release();
        }

        for (IVideoPlayer mIdleVideoPlayer : mIdleVideoPlayers) {
            mIdleVideoPlayer.release();
        }

        // After this, getPlayer creates new players.
        mActiveVideoPlayers.clear();
        mIdleVideoPlayers.clear();
    }

    public synchronized void reusePlayerDetachView(int playerHash) throws RemoteException {
        for (IVideoPlayer activeVideoPlayer : mActiveVideoPlayers) {
            if (activeVideoPlayer.isNeedReuse() && activeVideoPlayer.hashCode() == playerHash) {
                // Acts on every matching player, not only the first, and only RemoteVideoPlayer
                // instances are detached.
                if (activeVideoPlayer instanceof RemoteVideoPlayer) {
                    ((RemoteVideoPlayer) activeVideoPlayer).detachVideoView();
                }
            }
        }
    }

}
