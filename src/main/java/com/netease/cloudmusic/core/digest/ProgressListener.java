/*
 * Callback that receives progress as a current amount against a total.
 */
package com.netease.cloudmusic.core.digest;

public interface ProgressListener {
    void onProgress(long current, long total);
}
