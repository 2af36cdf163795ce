/*
 * Hook for SizeLimitedFileCache: onBeforeTrim sees the unsorted candidate list before each trim,
 * and getRatio scales the configured size limit.
 */
package com.netease.cloudmusic.music.base.bridge.neteasemusic.utils.cache;

import java.util.List;

/**
 * 用来缩放 SizeLimit，可实现不同的 policy
 */
public interface SizeLimitPolicy {

    static final NoOp NO_OP = NoOp.INSTANCE;


    void onBeforeTrim(List<FileCacheMeta> fileCacheMetaList);

    float getRatio();

    final class NoOp {
        static final NoOp INSTANCE = new NoOp();

        private NoOp(){
        }

    }


}
