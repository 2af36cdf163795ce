/*
 * Lifecycle and logging contract for an engine: start, log messages, flush, set the user, tune or
 * force uploads, and close. The nested callback declares hooks for log-file lookup, header
 * writing, deletion, error reporting and upload tasks.
 */
package com.netease.cloudmusic.core.statistic;

import com.netease.cloudmusic.log.bilog.BILogHeaderInfo;

import java.io.File;
import java.util.List;

interface LoggerEngine {

    void start();

    void flush();

    void setUserId(String id);

    void close();

    void setUploadInterval(long millis);

    void forceUpload();

    void log(String message);

    interface LoggerEngineCallback {
        List<File> getLogFiles(String oldLogDir);

        void writeHeaderLog(String id, BILogHeaderInfo info, int initialStatus);

        void deleteLogs(String id);

        void clearAll();

        void onError(int errorCode, String message);

        LogResult createUploadTask(List<String> fileGroups);

        void markUploaded(String taskId);
    }
}
