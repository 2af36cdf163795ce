package com.netease.cloudmusic.appupdate;

/**
 * Download and install callbacks; onDownloadResult reports success, onDownloadFail reports failure
 * separately.
 */
public interface UpdateListener {

    /**
     * 开始下载
     */
    void onDownloadStart();

    /**
     * 暂停下载
     */
    void onDownloadPause();

    /**
     * @param state 下载结果 true 下载成功
     */
    void onDownloadResult(boolean state);

    /**
     * 开始安装
     */
    void onInstallStart();

    /**
     * 完成安装
     */
    void onInstallFinish();

    /**
     * 下载失败
     */
    void onDownloadFail();

}
