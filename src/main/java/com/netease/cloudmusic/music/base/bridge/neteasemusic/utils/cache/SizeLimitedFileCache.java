/*
 * Tracks the regular files directly inside a directory, with per-file metadata and a running byte
 * total, and deletes the least used ones once the total reaches an upper bound. The constructor
 * starts a background scan that fills the map and total; recordWrite then adjusts the total for
 * each written file, may trim, and re-registers the file. A trim sorts unprotected files by access
 * count, then last usage time, and deletes from the front until the total is no longer above a
 * lower bound. Both bounds are the policy-scaled limit times maxRatio and minRatio, set by
 * reconfigure.
 */
package com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.player.base.strategy.cache.PlayerStrategyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class SizeLimitedFileCache extends FileCache {
    private long sizeLimit;
    private float minRatio = 1f;
    private float maxRatio = 1f;
    /**
     * When true and the player strategy is enabled, recordWrite skips trimming; reconfigure still
     * trims.
     */
    private boolean deferCleanup = false;
    /**
     * Every path that iterates or changes this map runs inside this object's synchronized methods,
     * so the entrySet loop in collectCandidates does not race with writers here.
     */
    private final Map<File, FileCacheMeta> entries =
            Collections.synchronizedMap(new HashMap<File, FileCacheMeta>());
    private final AtomicLong totalSize;
    @Nullable
    private Callback2 callback;
    @Nullable
    private SizeLimitPolicy limitPolicy;

    public SizeLimitedFileCache(@NonNull File dir,
                                @NonNull CacheTag cacheTag,
                                long sizeLimit,
                                @Nullable SizeLimitPolicy limitPolicy,
                                @Nullable Callback2 callback, boolean deferCleanup) {
        super(dir, cacheTag);
        this.sizeLimit = sizeLimit;
        this.limitPolicy = limitPolicy;
        this.callback = callback;
        this.deferCleanup = deferCleanup;
        totalSize = new AtomicLong();
        // The scan runs on its own thread and the constructor returns at once; scanFiles holds the
        // lock, so recordWrite and reconfigure wait while it runs.
        startScan();
    }

    private synchronized void scanFiles() {
        File filteredDir = directory;
        long size = 0;

        // listFiles returns null if the directory is missing or unreadable; the map and total are
        // then left as they were.
        File[] files = filteredDir.listFiles();

        if (files != null) {
            ArrayList<String> filePaths = new ArrayList<>();
            for (File f : files) {
                if (f.isFile()) {
                    long fileSize = sizeOf(f);
                    size += fileSize;
                    FileCacheMeta meta = new FileCacheMeta(f, f.lastModified(), fileSize);
                    entries.put(f, meta);
                    filePaths.add(f.getAbsolutePath());
                }
            }
            if (filePaths.size() > 0 && callback != null) {
                callback.onFilesScanned(filePaths, true);
            }
            totalSize.set(size);
        }
    }

    /**
     * 文件是否受保护
     *
     * @param meta 文件信息
     * @return true 受保护
     */
    private boolean isProtected(@NonNull FileCacheMeta meta) {
        // With no callback nothing counts as in use, so the first trim pass may delete any
        // candidate.
        if (callback == null) {
            return false;
        }
        return callback.isInUse(meta.getFile().getAbsolutePath());
    }

    /**
     * Returns the bytes to subtract from the total: for a file already gone, its recorded size or,
     * if untracked, its current length; for an existing file, its length after a successful
     * delete, or -1 so the caller keeps the entry.
     */
    private long deleteFile(@Nullable File file) {
        long targetSize = sizeOf(file);
        if (!file.exists()) {
            FileCacheMeta meta = entries.get(file);
            return meta != null ? meta.getSize() : targetSize;
        }
        return file.delete() ? targetSize : -1;
    }

    private void trimCache(@Nullable Set<File> protectedFile) {
        float maxLimit = getMaxLimit();
        long cacheSize = totalSize.get();
        // Example: limit 100 MB, policy ratio 1, maxRatio 1.2, minRatio 0.8 gives bounds of 120 MB
        // and 80 MB; a 110 MB total returns here, while 130 MB is trimmed toward 80 MB.
        if (cacheSize < maxLimit) {
            // 如果不足指定size，表明不需要清除缓存文件
            String log = "未到达清除阈值，已返回  maxLimit " + maxLimit / 1024 / 1024f + "  cacheSize  " + cacheSize / 1024 / 1024;
            return;
        }
        Queue<FileCacheMeta> candidates = collectCandidates(protectedFile);
        float targetSize = getMinLimit();

        List<FileCacheMeta> result = removeUntil(candidates.iterator(), true, targetSize);
        cacheSize = totalSize.get();

        // The second pass reuses the same queue, whose deleted entries were already removed, and
        // now deletes in-use files too; files in the protected set were never queued.
        if (cacheSize > maxLimit) {
            // if cacheSize still exceed max limit
            result.addAll(removeUntil(candidates.iterator(), false, targetSize));
        }

        String log = "清除之后的值 minLimit " + targetSize / 1024 / 1024f + "  cacheSize  " + totalSize.get() / 1024 / 1024;

        if (result.size() > 0 && callback != null) {
            callback.onFilesDeleted(result);
        }
    }

    private float getMaxLimit() {
        return getSizeLimit() * maxRatio;
    }

    private float getMinLimit() {
        return getSizeLimit() * minRatio;
    }

    @NonNull
    private Queue<FileCacheMeta> collectCandidates(@Nullable Set<File> protectedFiles) {
        Set<Map.Entry<File, FileCacheMeta>> entrySet = entries.entrySet();

        LinkedList<FileCacheMeta> candidates = new LinkedList<>();
        for (Map.Entry<File, FileCacheMeta> entry : entrySet) {
            File targetFile = entry.getKey();
            if (protectedFiles != null && protectedFiles.contains(targetFile)) {
                continue;
            }
            candidates.add(entry.getValue());
        }
        // The policy gets the same list that is sorted next, so any change it makes alters what
        // can be deleted.
        if (PlayerStrategyManager.isStrategyEnabled() && limitPolicy != null) {
            // before do trim, tell policy we are going to do so
            limitPolicy.onBeforeTrim(candidates);
        }

        // Sorts ascending by access count, then by last usage time, so deletion starts with the
        // least used and, among equals, the oldest; e.g. counts 1 and 3 put the count-1 file first
        // whatever its age.
        Collections.sort(candidates, new Comparator<FileCacheMeta>() {
            @Override
            public int compare(@NonNull FileCacheMeta lhs, @NonNull FileCacheMeta rhs) {
                if (Objects.equals(lhs, rhs)) {
                    return 0;
                }
                // Rarely used files come on the front
                if (lhs.accessCount - rhs.accessCount != 0) {
                    return lhs.accessCount > rhs.accessCount ? 1 : -1;
                }

                // Older file come on the front
                if (lhs.getLastUsageTime() == rhs.getLastUsageTime()) {
                    return 0;
                }
                return lhs.getLastUsageTime() > rhs.getLastUsageTime() ? 1 : -1;
            }
        });

        return candidates;
    }

    /**
     * The ratio scales the stored limit and the cast truncates, e.g. 100,000,000 bytes at ratio
     * 0.75 gives 75,000,000.
     */
    private long getSizeLimit() {
        if (limitPolicy == null) {
            return sizeLimit;
        }
        return (long) (sizeLimit * limitPolicy.getRatio());
    }

    @NonNull
    private List<FileCacheMeta> removeUntil(@NonNull Iterator<FileCacheMeta> iter,
                                            boolean checkProtected,
                                            float targetSize) {
        List<FileCacheMeta> result = new ArrayList<>();

        long cacheSize = totalSize.get();
        while (cacheSize > targetSize && iter.hasNext()) {
            FileCacheMeta meta = iter.next();
            if (meta == null) {
                break;
            }
            // Skipped in-use files stay in the queue, so the second pass can still reach them.
            if (checkProtected && isProtected(meta)) {
                continue;
            }

            long deletedSize = deleteFile(meta.getFile());
            if (deletedSize < 0) {
                continue;
            }
            // delete from queue first
            iter.remove();
            result.add(meta);

            // then delete from Map
            entries.remove(meta.getFile());
            cacheSize = totalSize.addAndGet(-deletedSize);
        }

        return result;
    }

    @Override
    public synchronized void clear() {
        entries.clear();
        totalSize.set(0);
        super.clear();
    }

    @SuppressLint("NewThreadWarning")
    public void startScan() {
        Thread scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                scanFiles();
                if (callback != null) {
                    callback.onScanFinished();
                }
            }
        });
        scanThread.start();
    }

    /**
     * The ratios multiply the policy-scaled limit and stay for later trims; this trim runs at
     * once, never touching protectedFiles.
     */
    public synchronized void reconfigure(@Nullable Set<File> protectedFiles, float maxRange, float minRage) {
        String log = "clearRedundantFiles 修改缓存 sizeLimit " + sizeLimit + " 触发缓存清理 maxRange: " + maxRange
                + " minRage: " + minRage;
        this.maxRatio = maxRange;
        this.minRatio = minRage;

        trimCache(protectedFiles);
    }

    protected long sizeOf(@NonNull File file) {
        return file.length();
    }

    /**
     * 文件更新后调用，更新旧文件
     */
    public final synchronized void recordWrite(@NonNull File cacheFile, @Nullable File watermarkFile) {
        if (!cacheFile.exists()) {
            //文件不存在，表明异常
            return;
        }
        Set<File> protectedFiles = new HashSet<>();
        protectedFiles.add(cacheFile);
        protectedFiles.add(watermarkFile);

        long targetSize = sizeOf(cacheFile);
        FileCacheMeta prevMeta = entries.get(cacheFile);
        // Only the change is applied, e.g. a file that grew from 3 MB to 5 MB adds 2 MB, and an
        // untracked file adds its full size.
        long sizeDiff = targetSize - (prevMeta != null ? prevMeta.getSize() : 0);
        if (sizeDiff != 0) {
            totalSize.addAndGet(sizeDiff);
        }
        // Trimming runs before the entry is refreshed, so the total already includes the new size
        // while the file itself is protected.
        if (!deferCleanup || !PlayerStrategyManager.isStrategyEnabled()) {
            trimCache(protectedFiles);
        }
        long lastModified = System.currentTimeMillis();
        cacheFile.setLastModified(lastModified);
        entries.put(cacheFile, new FileCacheMeta(cacheFile, lastModified, targetSize));
        if (callback != null) {
            callback.onFileUpdated(cacheFile.getAbsolutePath(), false);
        }
    }

    public void setCallback(@Nullable Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Takes effect at the next trim; it does not trim by itself.
     */
    public void setSizeLimit(long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public interface Callback2 {
        boolean isInUse(@NonNull String filePath);

        void onFileUpdated(@NonNull String filePath, boolean isDir);

        void onFilesScanned(@NonNull List<String> filePaths, boolean isDir);

        void onScanFinished();

        void onFilesDeleted(@NonNull List<FileCacheMeta> deletedFiles);
    }
}
