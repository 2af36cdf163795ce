package com.netease.cloudmusic.video.manager.client;

import com.netease.cloudmusic.video.aidl.PlayerMetaData;

import java.util.ArrayDeque;

/**
 * Reuses the metadata objects that carry a surface or a data source to the video player, so each
 * call does not make a new one. A recycled object is cleared first.
 */
public class PlayerMetaPool {

    private static final int MAX_SIZE = 8;
    private static final PlayerMetaPool INSTANCE = new PlayerMetaPool();

    private final ArrayDeque<PlayerMetaData> pool = new ArrayDeque<>();

    public static PlayerMetaPool getInstance() {
        return INSTANCE;
    }

    public synchronized PlayerMetaData obtain() {
        PlayerMetaData data = pool.poll();
        return data != null ? data : new PlayerMetaData();
    }

    public synchronized void recycle(PlayerMetaData data) {
        if (data == null || pool.size() >= MAX_SIZE || pool.contains(data)) {
            return;
        }
        data.setSurface(null);
        data.setSurfaceHolder(null);
        data.setDataSource(null);
        data.setHashcode(0);
        pool.push(data);
    }
}
