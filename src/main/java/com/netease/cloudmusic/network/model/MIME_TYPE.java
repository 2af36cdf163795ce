/*
 * Media categories for a download; DownloadEntity reports them by constant name.
 */
package com.netease.cloudmusic.network.model;

public enum MIME_TYPE {
    AUDIO, APK, VIDEO
}
