/*
 * Singleton FileUploader that forwards each upload to a delegate built once, at class
 * initialization, from RecallManager's upload config by RecallUploaderFactory.
 */
package com.netease.cloudmusic.core.logsalvage.upload;

import com.netease.cloudmusic.core.logsalvage.RecallManager;

import java.io.File;

public final class DefaultFileUploader implements FileUploader {
    public static final DefaultFileUploader INSTANCE = new DefaultFileUploader();
    private static FileUploader delegate = RecallUploaderFactory.Companion.createUploader(RecallManager.Companion.getUploadConfig());

    private DefaultFileUploader() {
    }

    @Override
    public String upload2(File file) {
        FileUploader uploader = delegate;
        // If the factory produced no delegate, every upload returns null instead of throwing.
        return uploader != null ? uploader.upload2(file) : null;
    }
}
