/*
 * Reports resource cache sizes by type, leaving the measurement to CacheViewModel, and totals them
 * for callers.
 */
package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.audio.setting.CacheViewModel;

import kotlin.collections.ArraysKt;
import kotlin.collections.IndexedValue;

public final class ResourceCacheKt {

    public static final long[] getResourceCacheSizes(int resourceCacheTypeFilter, boolean printLog) {
        return CacheViewModel.Companion.getResourceCacheSizes(resourceCacheTypeFilter, printLog);
    }

    public static final long clearResourceCache(int resourceCacheTypeFilter) {
        // Sizes are measured with logging on. Indexes 0 to 3 are read as images, music, lyrics and
        // other, and video, so a non-null array needs at least four entries.
        long[] sizes = ResourceCacheKt.getResourceCacheSizes(resourceCacheTypeFilter, true);
        if (AppUtils.isDebuggable()) {
            // Bytes become megabytes as a float. Integer division by 1024 drops leftover bytes,
            // then dividing by 1024.0F keeps a fraction; for example, 3670016 bytes gives 3584,
            // then 3.5.
            ToastUtils.showLong("资源缓存大小， 图片:" + (sizes != null ? sizes[0] / 1024 / 1024.0F : null)
                    + ',' + "音乐：" + (sizes != null ? sizes[1] / 1024 / 1024.0F : null)
                    + ',' + "歌词和其他：" + (sizes != null ? sizes[2] / 1024 / 1024.0F : null)
                    + ',' + "视频：" + (sizes != null ? sizes[3] / 1024 / 1024.0F : null));
        }

        IotLogger.record("clearCache", "资源缓存大小， 图片:" + (sizes != null ? Float.valueOf(sizes[0] / 1024 / 1024.0F) : null)
                + ',' + "音乐：" + (sizes != null ? Float.valueOf(sizes[1] / 1024 / 1024.0F) : null)
                + ',' + "歌词和其他：" + (sizes != null ? Float.valueOf(sizes[2] / 1024 / 1024.0F) : null)
                + ',' + "视频：" + (sizes != null ? Float.valueOf(sizes[3] / 1024 / 1024.0F) : null));
        long totalAfter=0;

        if (null != sizes) {
            for (IndexedValue<Long> item : ArraysKt.withIndex(sizes)) {
                long itemAfter = item.component2();
                // 歌词和其他不计入总量
                if (item.component1() == 2) {
                    itemAfter = 0;
                }
                totalAfter += itemAfter;
            }
        }
        // A non-positive sum returns 0. For example, sizes {10, 20, 5, 30} return 60, because
        // index 2 is left out.
        return totalAfter > 0L ? totalAfter : 0;
    }
}
