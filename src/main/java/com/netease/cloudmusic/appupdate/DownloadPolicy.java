/*
 * Three choices for when the update package is downloaded relative to the prompt.
 */
package com.netease.cloudmusic.appupdate;

public enum DownloadPolicy {

    /**
     * 升级提示之前先下载apk文件
     */
    DownloadFirst,
    /**
     * 只在wifi环境升级提示之前先下载apk文件
     */
    WifiDownloadFirst,
    /**
     * 等待用户点击升级后下载
     */
    ShowUpdateInfoFirst

}
