/*
 * Polled by computeFileMd5 after each buffer to stop hashing early.
 */
package com.netease.cloudmusic.core.digest;

public interface CancelChecker {
    boolean isCancelled();
}
