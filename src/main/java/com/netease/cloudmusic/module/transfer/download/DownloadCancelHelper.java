/*
 * Provides the static cancel hook that each action built by DownloadHelper.createDownloadAction
 * calls from its cancel method.
 */
package com.netease.cloudmusic.module.transfer.download;

public final class DownloadCancelHelper {
    public static void cancelDownload(DownloadHelper.DownloadAction downloadAction) {
    }
}
