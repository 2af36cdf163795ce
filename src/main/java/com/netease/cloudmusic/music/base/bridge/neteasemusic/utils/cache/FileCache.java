package com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * A folder of cache files. The folder is made when missing; clear deletes the files directly in
 * it.
 */
public class FileCache {
    @NonNull
    protected final File directory;

    public FileCache(@NonNull File dir, @NonNull CacheTag cacheTag) {
        this.directory = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public synchronized void clear() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
