/*
 * Abstract uploader base that keeps the RecallUploadConfig passed at construction and exposes it
 * through getConfig.
 */
package com.netease.cloudmusic.core.logsalvage.upload;

public abstract class BaseFileUploader implements FileUploader {
    private RecallUploadConfig config;

    public BaseFileUploader(RecallUploadConfig config) {
        this.config = config;
    }

    public final RecallUploadConfig getConfig() {
        return this.config;
    }
}
